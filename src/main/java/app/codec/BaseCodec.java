package app.codec;

public abstract class BaseCodec {
    public final byte PAD_BYTE = '=';

    public BaseCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int chunkSeparatorLength) {
        if ((lineLength > 0) && (chunkSeparatorLength > 0)) {
            int encodedLines = lineLength / encodedBlockSize;
        }
    }

    /**
     * Returns context.buffer when it has room for minRequiredSize bytes past pos. Otherwise it
     * allocates a new buffer or grows the existing one, and returns that.
     */
    public static byte[] ensureCapacity(int minRequiredSize, Base32Context context) {
        // 1) If the buffer is large enough, just return it
        // 2) Otherwise allocate a new buffer or a larger copy of the existing one
        byte[] existing = context.buffer; // existing buffer
        if (existing != null && existing.length >= context.pos + minRequiredSize) {
            return existing;
        }

        if (existing == null) {
            // First time: allocate an 8K buffer, or more when the request needs it
            context.buffer = new byte[Math.max(8192, minRequiredSize)];
            context.pos = 0;       // how many bytes currently in the buffer
            context.readPos = 0;   // read position
        } else {
            // Double the size, or grow to the request if doubling is not enough, and copy the
            // existing data
            int newSize = Math.max(existing.length * 2, context.pos + minRequiredSize);
            byte[] bigger = new byte[newSize];

            // The whole old array is copied, so unread bytes keep their indexes and pos and
            // readPos stay valid in the new array.
            System.arraycopy(existing, 0, bigger, 0, existing.length);

            // Reference the new bigger array in the context;
            // position & length remain the same
            context.buffer = bigger;
        }

        return context.buffer;
    }
    /**
     * Copies at most the unread bytes (pos - readPos) into target, starting at index 0. For
     * example, pos 10, readPos 4 and length 8 copy 6 bytes. A null buffer copies nothing.
     */
    public static void readInto(byte[] target, int length, Base32Context context) {
        if (context.buffer != null) {

            length = Math.min(context.pos - context.readPos, length);
            System.arraycopy(context.buffer, context.readPos, target, 0, length);
            context.readPos += length;
            // Once everything is read, the buffer is dropped, so the next ensureCapacity starts
            // again with a fresh buffer and pos and readPos set to 0.
            if (context.readPos >= context.pos) {
                context.buffer = null;
            }
        }
    }
}
