// Stand-in for the Google Drive v3 server (www.googleapis.com), which can't be reached here: an HTTP
// server on 127.0.0.1 doing the calls the app's Drive client makes (list, resumable create and update,
// download with alt=media), keeping each file on disk under the owner's bearer token. Tests and runs
// start it and point the client at rootUrl() through the system property "drive.root.url".
package driveserver;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class LoopbackDriveServer {
    private final HttpServer server;
    private final File dir;
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private volatile int failureStatus;
    private volatile int writeFailureStatus;
    private long lastModified;

    private static final class Upload {
        String owner;
        String fileId;
        JsonObject metadata;
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
    }

    private LoopbackDriveServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server storing its files in a new temporary directory. */
    public static LoopbackDriveServer start() throws IOException {
        return start(Files.createTempDirectory("drive").toFile());
    }

    /** Starts a server storing its files in dir (kept files are served again). */
    public static LoopbackDriveServer start(File dir) throws IOException {
        return new LoopbackDriveServer(dir);
    }

    /** The root URL for Drive.Builder.setRootUrl, e.g. "http://127.0.0.1:40000/". */
    public String rootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers every request with this HTTP error status until it is set back to 0. */
    public void setFailureStatus(int status) {
        failureStatus = status;
    }

    /** Answers every upload with this HTTP error status (reads still work) until it is set back to 0. */
    public void setWriteFailureStatus(int status) {
        writeFailureStatus = status;
    }

    /** Stores a file in the app-data folder of the account, as the app would; returns its id. */
    public String putFile(String account, String name, byte[] content) throws IOException {
        JsonObject meta = new JsonObject();
        meta.addProperty("name", name);
        JsonArray parents = new JsonArray();
        parents.add("appDataFolder");
        meta.add("parents", parents);
        return write(GoogleAuthUtil.TOKEN_PREFIX + account, null, meta, content).get("id").getAsString();
    }

    /** The content of the newest app-data file of that name of the account, or null. */
    public byte[] readFile(String account, String name) throws IOException {
        JsonObject newest = null;
        for (JsonObject meta : list(GoogleAuthUtil.TOKEN_PREFIX + account)) {
            if (name.equals(meta.get("name").getAsString())
                    && (newest == null || meta.get("modifiedMs").getAsLong() > newest.get("modifiedMs").getAsLong())) {
                newest = meta;
            }
        }
        return newest == null ? null : Files.readAllBytes(contentFile(GoogleAuthUtil.TOKEN_PREFIX + account, newest.get("id").getAsString()).toPath());
    }

    /** How many files the account has. */
    public int fileCount(String account) throws IOException {
        return list(GoogleAuthUtil.TOKEN_PREFIX + account).size();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            String method = override != null ? override : exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            int status = failureStatus != 0 ? failureStatus : path.startsWith("/upload/") ? writeFailureStatus : 0;
            if (status != 0) {
                error(exchange, status, "backendError", "Failure set by the test");
            } else if (auth == null || !auth.startsWith("Bearer ")) {
                error(exchange, 401, "authError", "Login Required");
            } else {
                // Any bearer token is accepted, and its text alone names the owner whose files are
                // used, so an unknown token gets its own empty store; the Drive API checks the
                // token and answers 401 for one that is not valid.
                route(exchange, method, path, query, auth.substring("Bearer ".length()));
            }
        } catch (RuntimeException e) {
            error(exchange, 400, "badRequest", String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> query, String owner) throws IOException {
        if (query.containsKey("upload_id")) {
            uploadChunk(ex, query.get("upload_id"), owner);
        } else if (path.equals("/drive/v3/files") && method.equals("GET")) {
            // The list honours spaces and fields only: a q filter, pageSize and pageToken are
            // ignored, and every matching file comes back in one page with no nextPageToken,
            // whereas the Drive API filters by q and splits long lists into pages.
            listFiles(ex, query, owner);
        } else if (path.matches("(/download)?/drive/v3/files/[^/]+") && method.equals("GET")) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            JsonObject meta = readMeta(owner, id);
            if (meta == null) {
                error(ex, 404, "notFound", "File not found: " + id);
            } else if ("media".equals(query.get("alt"))) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(contentFile(owner, id).toPath()));
            } else {
                // modifiedTime is sent here even when fields does not ask for it, as it is in the
                // reply to a finished upload; the Drive API returns only kind, id, name and
                // mimeType by default.
                sendJson(ex, 200, publicMeta(meta, true));
            }
        } else if (path.startsWith("/upload/drive/v3/files") && "resumable".equals(query.get("uploadType"))
                && (method.equals("POST") || method.equals("PATCH"))) {
            startUpload(ex, method, path, owner);
        } else {
            // Any other call, such as a delete, a copy, or a simple or multipart upload, gets 404
            // here, while the Drive API serves all of them.
            error(ex, 404, "notFound", method + " " + path + " is not served here");
        }
    }

    private void listFiles(HttpExchange ex, Map<String, String> query, String owner) throws IOException {
        boolean appData = "appDataFolder".equals(query.get("spaces"));
        String fields = query.get("fields");
        boolean withTime = fields != null && (fields.contains("modifiedTime") || fields.contains("*"));
        JsonArray files = new JsonArray();
        for (JsonObject meta : list(owner)) {
            if (inAppData(meta) == appData) {
                files.add(publicMeta(meta, withTime));
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("kind", "drive#fileList");
        body.add("files", files);
        sendJson(ex, 200, body);
    }

    private void startUpload(HttpExchange ex, String method, String path, String owner) throws IOException {
        Upload upload = new Upload();
        upload.owner = owner;
        byte[] body = body(ex);
        upload.metadata = body.length == 0 ? new JsonObject()
                : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        if (method.equals("PATCH")) {
            upload.fileId = path.substring("/upload/drive/v3/files/".length());
            if (readMeta(owner, upload.fileId) == null) {
                error(ex, 404, "notFound", "File not found: " + upload.fileId);
                return;
            }
        }
        String uploadId = UUID.randomUUID().toString();
        uploads.put(uploadId, upload);
        ex.getResponseHeaders().set("Location", rootUrl() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        send(ex, 200, null, new byte[0]);
    }

    /** A PUT with "Content-Range: bytes FIRST-LAST/TOTAL" (or "bytes STAR/TOTAL"); the last one stores the file. */
    private void uploadChunk(HttpExchange ex, String uploadId, String owner) throws IOException {
        Upload upload = uploads.get(uploadId);
        if (upload == null || !upload.owner.equals(owner)) {
            error(ex, 404, "notFound", "Upload not found");
            return;
        }
        upload.content.write(body(ex));
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        String total = range == null ? "*" : range.substring(range.indexOf('/') + 1);
        if (!total.equals("*") && upload.content.size() < Long.parseLong(total)) {
            ex.getResponseHeaders().set("Range", "bytes=0-" + (upload.content.size() - 1));
            send(ex, 308, null, new byte[0]);
            return;
        }
        uploads.remove(uploadId);
        JsonObject meta = write(owner, upload.fileId, upload.metadata, upload.content.toByteArray());
        sendJson(ex, 200, publicMeta(meta, true));
    }

    /** Creates (fileId null) or replaces a file; returns its stored metadata. */
    private synchronized JsonObject write(String owner, String fileId, JsonObject changes, byte[] content) throws IOException {
        JsonObject meta = fileId == null ? null : readMeta(owner, fileId);
        if (meta == null) {
            meta = new JsonObject();
            meta.addProperty("id", fileId != null ? fileId : UUID.randomUUID().toString().replace("-", ""));
            meta.addProperty("name", "Untitled");
            meta.addProperty("mimeType", "application/octet-stream");
            JsonArray parents = new JsonArray();
            parents.add("root");
            meta.add("parents", parents);
        }
        for (String key : new String[]{"name", "mimeType", "parents"}) {
            // On an update, parents in the body are dropped without an error; the Drive API
            // refuses them and changes parents only through addParents and removeParents.
            if (changes.has(key) && (fileId == null || !key.equals("parents"))) {
                meta.add(key, changes.get(key));
            }
        }
        lastModified = Math.max(System.currentTimeMillis(), lastModified + 1);
        meta.addProperty("modifiedMs", lastModified);
        String id = meta.get("id").getAsString();
        File ownerDir = ownerDir(owner);
        ownerDir.mkdirs();
        Files.write(contentFile(owner, id).toPath(), content);
        Files.write(new File(ownerDir, id + ".json").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
        return meta;
    }

    private synchronized List<JsonObject> list(String owner) throws IOException {
        List<JsonObject> result = new ArrayList<>();
        File[] files = ownerDir(owner).listFiles((d, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                result.add(JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject());
            }
        }
        return result;
    }

    private JsonObject readMeta(String owner, String id) throws IOException {
        File file = new File(ownerDir(owner), id + ".json");
        if (id.isEmpty() || id.contains("/") || id.contains("..") || !file.isFile()) {
            return null;
        }
        return JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
    }

    private static boolean inAppData(JsonObject meta) {
        return meta.has("parents") && meta.getAsJsonArray("parents").toString().contains("\"appDataFolder\"");
    }

    private static JsonObject publicMeta(JsonObject meta, boolean withTime) {
        JsonObject out = new JsonObject();
        out.addProperty("kind", "drive#file");
        out.add("id", meta.get("id"));
        out.add("name", meta.get("name"));
        out.add("mimeType", meta.get("mimeType"));
        if (withTime) {
            out.addProperty("modifiedTime", Instant.ofEpochMilli(meta.get("modifiedMs").getAsLong()).toString());
        }
        return out;
    }

    private File ownerDir(String owner) {
        StringBuilder name = new StringBuilder();
        for (byte b : owner.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(dir, name.toString());
    }

    private File contentFile(String owner, String id) {
        return new File(ownerDir(owner), id + ".bin");
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        String encoding = ex.getRequestHeaders().getFirst("Content-Encoding");
        try (InputStream in = encoding != null && encoding.contains("gzip")
                ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void error(HttpExchange ex, int status, String reason, String message) throws IOException {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", reason);
        item.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject body = new JsonObject();
        body.add("error", error);
        sendJson(ex, status, body);
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
