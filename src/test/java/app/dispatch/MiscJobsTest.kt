/*
 * Covers five DispatchTask jobs: emoji font loading (16), scheduler bookkeeping (21), keyset
 * updates (26), audio track release (27) and camera frame storage (28). Each test builds its own
 * collaborators, runs the task synchronously and checks the state it leaves. The font and audio
 * tests also wait on executors or the main looper for work the job hands off.
 */
package app.dispatch

import android.content.ComponentName
import android.content.ContentProvider
import android.content.ContentValues
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.graphics.Typeface
import android.media.AudioFormat
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import app.support.util.SwitchDispatcher
import audio.AudioTrackReleaser
import camera.*
import com.google.crypto.tink.internal.p_2
import entries.KeyEntry
import futures.ResultFuture
import keys.*
import keyset.DefaultTinkRegistry
import keyset.TinkKeysetHandler
import keystate.TinkContext
import messaging.MessengerCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import registry.TinkParams
import scheduler.*
import tracks.AudioTrackRegistry
import java.io.File
import java.io.IOException
import java.util.concurrent.*

/** A system app's emoji font provider: it finds no font until one is given. */
class EmojiFontProvider : ContentProvider() {
    // Shared by the provider instance the system creates and by the test. While it is null, query
    // returns no cursor.
    companion object { var font: File? = null }
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = font?.let { MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf(1)) } }
    override fun openFile(uri: Uri, mode: String) = ParcelFileDescriptor.open(font, ParcelFileDescriptor.MODE_READ_ONLY)
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MiscJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test // A16
    fun emojiFontLoadsAreReportedAndEndTheExecutor() {
        val failures = CopyOnWriteArrayList<String>()
        val fonts = CopyOnWriteArrayList<Typeface>()
        val callback = object : MessengerCallback {
            override fun onSuccess(font: Typeface) { fonts += font }
            override fun onFailure(error: Throwable) { failures += error.message }
        }
        // One single-thread executor per attempt, because each run of job 16 ends with the
        // executor it was given shut down.
        val executors = List(3) { ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()) }
        // With no provider registered, the job fails before fetching, reports the first message
        // and shuts the executor at once.
        DispatchTask(SwitchDispatcher(app), callback, executors[0], 16).run()
        assertTrue(executors[0].isShutdown)
        val provider = ComponentName("fonts.emoji", EmojiFontProvider::class.java.name)
        // The provider is registered as a system app answering the emoji font action, which lets
        // the lookup get as far as the fetch.
        shadowOf(app.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            authority = "fonts.emoji"; packageName = provider.packageName; name = provider.className
            applicationInfo = ApplicationInfo().apply { packageName = provider.packageName; flags = ApplicationInfo.FLAG_SYSTEM }
        })
        shadowOf(app.packageManager).addIntentFilterForProvider(provider, IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"))
        // The provider is now found, but query returns null while font is unset, so the fetch
        // reports a non-OK result.
        DispatchTask(SwitchDispatcher(app), callback, executors[1], 16).run()
        assertTrue(executors[1].awaitTermination(5, TimeUnit.SECONDS))
        assertEquals(1, executors[1].completedTaskCount) // the fetch ran on the given executor
        assertEquals(listOf("EmojiCompat font provider not available on this device.", "fetchFonts result is not OK."), failures)
        // Copying a bundled font file into font makes query return a row and openFile serve it, so
        // the third run delivers one Typeface.
        EmojiFontProvider.font = File.createTempFile("emoji", ".ttf").also { it.writeBytes(javaClass.getResource("/fonts/AndroidClock.ttf")!!.readBytes()) }
        DispatchTask(SwitchDispatcher(app), callback, executors[2], 16).run()
        assertTrue(executors[2].awaitTermination(5, TimeUnit.SECONDS))
        assertEquals(1, fonts.size)
    }

    @Test // A21
    fun executedWorkLeavesTheSchedulerAndListenersAreTold() {
        val scheduler = TaskScheduler()
        val told = ArrayList<Pair<String, Boolean>>()
        scheduler.listeners += TaskListener { key, reschedule -> told += key.name to reschedule }
        // The record is placed under its name in running, as if it had been scheduled.
        val record = ScheduledTaskRecord("sync")
        scheduler.running["sync"] = record
        // A future completed with false removes the record, and listeners are told with reschedule
        // false.
        DispatchTask(scheduler, ResultFuture().apply { complete(false) }, record, 21).run()
        assertNull(scheduler.find("sync"))
        // A newer record under the name stays; a failed run asks for a reschedule.
        val newer = ScheduledTaskRecord("sync")
        scheduler.running["sync"] = newer
        // The old record's run now ends with an IOException. The newer record under the same name
        // is kept, and listeners get reschedule true.
        DispatchTask(scheduler, ResultFuture().apply { completeExceptionally(IOException()) }, record, 21).run()
        assertSame(newer, scheduler.find("sync"))
        assertEquals(listOf("sync" to false, "sync" to true), told)
    }

    @Test // A26
    fun keysetUpdateKeepsTheKeysAndBuildsThePrimitiveOnce() {
        val registry = DefaultTinkRegistry()
        val params = TinkParams()
        registry.params["aes"] = params
        val state = p_2().apply { a = params }
        val handler = TinkKeysetHandler(TinkContext(state, registry))
        val (k1, k2, added) = List(3) { KeyEntry() }
        var keys = KeyList().apply { add(k1); add(k2) }
        val source = KeysetSource { keys }
        // The source is read again on every run, so reassigning keys below changes what the next
        // update sees. After this first run the handles hold k1 and k2 in source order.
        DispatchTask(handler, source, added, 26).run()
        assertEquals(listOf(k1, k2), (state.c as KeysetHandles).keys)
        assertEquals(listOf(k1, added, k1, mapOf("aes" to params)), listOf(state.f, state.b, state.e, state.d))
        keys = KeyList().apply { add(k2) }
        DispatchTask(handler, source, KeyEntry(), 26).run()
        assertEquals(listOf(k2, k1), listOf(state.f, state.e)) // the primitive is reused
        // An empty key list empties the handles, while state.f still holds k2 from the previous
        // run.
        keys = KeyList()
        DispatchTask(handler, source, KeyEntry(), 26).run()
        assertTrue((state.c as KeysetHandles).keys.isEmpty())
        assertSame(k2, state.f)
    }

    @Test // A27
    fun releasingTheLastTrackShutsTheSharedExecutor() {
        // AudioTrackRegistry is global, so the test sets its executor and a count of 2 itself,
        // letting each release count down from a known value.
        val shared = Executors.newSingleThreadExecutor()
        AudioTrackRegistry.executor = shared
        AudioTrackRegistry.count = 2
        val format = AudioFormat.Builder().setSampleRate(44100).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build()
        val tracks = List(2) { AudioTrack.Builder().setAudioFormat(format).setBufferSizeInBytes(4096).build() }
        var notices = 0
        // Releasing the first of two tracks drops the count to 1 and keeps the shared executor
        // running.
        DispatchTask(tracks[0], Handler(Looper.getMainLooper()), AudioTrackReleaser { notices++ }, 27).run()
        assertEquals(1, AudioTrackRegistry.count)
        assertFalse(shared.isShutdown)
        // The last release brings the count to 0, shuts the executor and clears the registry's
        // reference to it.
        DispatchTask(tracks[1], Handler(Looper.getMainLooper()), AudioTrackReleaser { notices++ }, 27).run()
        assertEquals(0, AudioTrackRegistry.count)
        assertTrue(shared.isShutdown)
        assertNull(AudioTrackRegistry.executor)
        // Each release reports through the given main-looper handler. Idling the looper lets both
        // notices run before they are counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, notices)
        assertTrue(tracks.all { it.state == AudioTrack.STATE_UNINITIALIZED })
    }

    @Test // A28
    fun cameraFrameIsStoredAndTheControllerUpdated() {
        val owner = CameraSessionOwner(CameraController())
        val frame = CameraFrame()
        // Request 7 with a frame stores the session id on the owner and publishes the frame under
        // key 7 in the controller.
        DispatchTask(CameraSession(owner), "session-1", CameraRequest(7, frame), 28).run()
        assertEquals("session-1", owner.sessionId)
        assertEquals(mapOf(7 to frame), owner.controller.current)
        // Without a frame the session id is still recorded and nothing new is published.
        DispatchTask(CameraSession(owner), "session-2", CameraRequest(8, null), 28).run()
        assertEquals("session-2", owner.sessionId)
        assertEquals(mapOf(7 to frame), owner.controller.current)
    }
}
