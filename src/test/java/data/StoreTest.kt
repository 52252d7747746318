/*
 * Exercises the entry store (AuthPref), PasskeyRepository and EDatabase against a real database
 * under Robolectric. EDatabase keeps a static INSTANCE and EntryDaoProvider a cached dao; the
 * before and after hooks close and clear both, so each test reopens the database and its
 * first-open seeding runs. AuthPref works asynchronously: saves report through update listeners
 * and queries through callbacks, so the tests pump the main looper and poll with waitFor until a
 * value appears. JUnit creates a new instance per test, so the notice counter starts at zero each
 * time.
 */
package data

import android.app.AlertDialog
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import auth.totp.EntryDaoProvider
import com.app.passkey.passkey.PasskeyRepository
import com.calvania.auth2fa.ui.ConfirmClickListener
import com.obtetro.zalnqw.db.EDatabase
import com.obtetro.zalnqw.db.Passkey.Passkey
import com.zenlenex.db.auth.AuthEntry
import entries.AuthPref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.security.KeyPairGenerator
import java.util.concurrent.Callable
import java.util.concurrent.CyclicBarrier
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StoreTest {
    /**
     * Incremented once per update notice; tests wait for exact totals (2 after two saves, 3 after
     * a delete).
     */
    private var notices = 0
    private val listener: () -> Unit = { notices++ }

    /** Each test opens the database afresh in its own app data dir, so first-open seeding runs. */
    @Before
    fun freshDatabase() {
        // Running the teardown first also clears a database left open by a test class that ran
        // earlier in the same process, because the singleton field is static.
        closeDatabase()
        AuthPref.addUpdateListener(listener)
    }

    @After
    fun closeDatabase() {
        AuthPref.removeUpdateListener(listener)
        // INSTANCE is private, so it is reached by reflection. It is closed before being nulled so
        // the old connection does not stay open.
        val field = EDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (field.get(null) as EDatabase?)?.close()
        field.set(null, null)
        // The cached dao is dropped too, or it would keep pointing at the closed database.
        EntryDaoProvider.dao = null
    }

    /**
     * Every 20 ms this runs the main looper's pending tasks, then returns the first non-null
     * value. After 10 seconds it throws an AssertionError, so a missing callback fails the test
     * instead of hanging it.
     */
    private fun <T> waitFor(what: String, value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out: $what")
    }

    private fun query(keywords: String? = null): List<String> {
        var result: List<AuthEntry>? = null
        // Null keywords select the unfiltered overload; either way the callback only stores the
        // list for waitFor to pick up.
        if (keywords == null) AuthPref.queryList { result = it } else AuthPref.queryList(keywords) { result = it }
        // Ids are sorted so the comparisons ignore the store's ordering.
        return waitFor("query") { result }.map { it.id }.sorted()
    }

    @Test
    fun saveSoftDeleteAndSearchEntries() {
        val bank = AuthEntry.fromUriString("otpauth://totp/Bank:bob?secret=JBFHX9CSUMMI2IFV&issuer=Bank")
        val mail = AuthEntry.fromUriString("otpauth://totp/Mail:carol?secret=KRSXG5A&issuer=Mail")
        AuthPref.addAuth(bank)
        AuthPref.addAuth(mail)
        // takeIf yields null until exactly two notices, one per addAuth, have arrived.
        waitFor("save notices") { notices.takeIf { it == 2 } }
        assertEquals(listOf(bank.id, mail.id).sorted(), query())
        // The mixed-case "bAN" finds only the issuer containing it, so search ignores case.
        assertEquals(listOf(bank.id), query("bAN"))
        // A query on the account name finds the entry by the account part of its label.
        assertEquals(listOf(mail.id), query("carol"))

        val dialog = AlertDialog.Builder(RuntimeEnvironment.getApplication()).create()
        // Confirming with the bank entry's wrapper deletes that entry, which yields the third
        // notice.
        ConfirmClickListener(bank.toWrapper(), 0).onClick(dialog, 0)
        waitFor("delete notice") { notices.takeIf { it == 3 } }
        assertEquals(listOf(mail.id), query())
        assertEquals(emptyList<String>(), query("Bank"))
        // The row stays, marked deleted, so sync can carry the deletion
        val stored = runBlocking(Dispatchers.IO) { EntryDaoProvider.getDao()!!.getAll() }
        // The deletion flag is stored as the integer 1.
        assertEquals(1, stored.single { it.id == bank.id }.isDeleted)
    }

    /** RFC 4226 appendix D, counters 0 to 2: the wrapper advances the counter and saves it. */
    @Test
    fun hotpMatchesRfc4226AndSavesCounter() {
        val entry = AuthEntry.fromUriString("otpauth://hotp/rfc?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&counter=0")
        val wrapper = entry.toWrapper()
        // Three calls give the RFC codes for counters 0, 1 and 2 in order.
        assertEquals(listOf("755224", "287082", "359152"), (1..3).map { wrapper.updateCode(); wrapper.code })
        waitFor("counter saved") {
            // The counter is saved asynchronously, so the single stored row is polled until its
            // counter reaches 2.
            runBlocking(Dispatchers.IO) { EntryDaoProvider.getDao()!!.getAll() }.singleOrNull()?.takeIf { it.counter == 2L }
        }
    }

    @Test
    fun passkeyInsertByRpIdAndLiveList() = runBlocking {
        val repo = PasskeyRepository()
        // A real 256-bit EC key pair, so the stored key can be compared byte for byte after the
        // round trip.
        val keyPair = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val first = Passkey("p1", "example.com", "Example", "example", "alice", "Alice", byteArrayOf(1, 2, 3), byteArrayOf(9), keyPair)
        repo.insert(first)
        repo.insert(Passkey("p2", "other.org", "Other", "other", "bob", "Bob", byteArrayOf(4), byteArrayOf(8), keyPair))

        // Lookup by rp id must return only the passkey stored under that id, not the one under the
        // other id.
        val found = EDatabase.getInstance().passkeyDao().getByRpId("example.com").single()
        assertEquals("p1", found.id)
        assertArrayEquals(first.credentialId, found.credentialId)
        // The key pair survives storage: the private key's encoded bytes match the original.
        assertArrayEquals(keyPair.private.encoded, found.keyPair!!.private.encoded)

        // An unlimited channel means the collector's send never suspends; each emitted list
        // becomes one element to receive.
        val sizes = Channel<List<String>>(Channel.UNLIMITED)
        // The collector is a child of runBlocking, so it must be cancelled at the end or
        // runBlocking would wait for it forever.
        val job = launch(Dispatchers.IO) { repo.getFilterPasskey().collect { r -> sizes.send(r.data.map { it.id }.sorted()) } }
        // The first emission is the current table content.
        assertEquals(listOf("p1", "p2"), withTimeout(10_000) { sizes.receive() })
        repo.insert(Passkey("p3", "example.com", "Example", "example", "carol", "Carol", byteArrayOf(5), byteArrayOf(7), keyPair))
        // The insert must trigger a fresh emission that includes the new row.
        assertEquals(listOf("p1", "p2", "p3"), withTimeout(10_000) { sizes.receive() })
        job.cancel()
    }

    /** Screens and background tasks open the database at once on start; all must share one. */
    @Test
    fun concurrentFirstOpensShareOneDatabase() {
        // Four threads held at one barrier call getInstance at the same moment.
        val pool = Executors.newFixedThreadPool(4)
        val barrier = CyclicBarrier(4)
        val opened = (1..4).map { pool.submit(Callable { barrier.await(); EDatabase.getInstance() }) }
        // distinct() over the returned objects must leave one, meaning all four callers got the
        // same database; the timeout turns a deadlock into a failure.
        assertEquals(1, opened.map { it.get(10, TimeUnit.SECONDS) }.distinct().size)
        pool.shutdown()
    }

    @Test
    fun firstOpenSeedsCatalogueAndFieldTypes() {
        // The database was cleared in setup, so this open runs first-open seeding.
        val db = EDatabase.getInstance()
        val apps = runBlocking(Dispatchers.IO) { db.appInfoDao.getAll() }
        assertTrue(apps.any { it.appName == "Google" && it.website == "google.com" })
        val sqlite = db.openHelper.readableDatabase
        // Exactly 10 seeded rows are expected in field_type.
        sqlite.query("SELECT COUNT(*) FROM field_type").use { it.moveToFirst(); assertEquals(10, it.getInt(0)) }
        // autofill_hint links each hint to a field type name.
        sqlite.query("SELECT fieldTypeName FROM autofill_hint WHERE autofillHint = 'password'").use {
            it.moveToFirst(); assertEquals("PASSWORD", it.getString(0))
        }
    }
}
