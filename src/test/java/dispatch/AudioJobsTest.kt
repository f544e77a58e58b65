/*
 * Runs DispatchTask jobs that touch audio against a Robolectric AudioManager. The jobs are device
 * selection, a permit-driven write queue, a recording loop, method-result replies and capturing
 * the audio manager early. Each job is built with a numeric tag and its targets and run
 * synchronously through run(), and anything posted to the main looper is flushed by idling it. A
 * shared MethodResult records every success or error into replies, turning byte arrays into lists
 * so they compare by value. The sink helper wraps a lambda as an AudioSink so that writes can be
 * captured.
 */
package dispatch

import android.media.AudioFormat
import android.media.AudioManager
import android.media.MediaFormat
import android.os.Looper
import app.platform.bridge.SdpCallbackState
import app.platform.bridge.SdpHolder
import audio.AudioItem
import audio.AudioQueue
import audio.AudioSink
import audiomanager.VoxAudioManager
import capture.AudioCapture
import capture.CaptureCallback
import channel.MethodResult
import codec.CreateResult
import devices.AudioDevice
import devices.AudioDevice.*
import helpers.TaskKeyUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import playback.StartupCallback
import recorder.RecordingState
import results.ListResultSender
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

/** DispatchTask's audio jobs (2, 7, 8, 15, 21) and method results (16-19). */
@RunWith(RobolectricTestRunner::class)
class AudioJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val audio = app.getSystemService(AudioManager::class.java)!!
    private val replies = mutableListOf<Any?>()
    private val result = object : MethodResult {
        override fun success(result: Any?) { replies.add(if (result is ByteArray) result.toList() else result) }
        override fun error(code: String, message: String?, details: Any?) { replies.add(listOf(code, message, details)) }
    }

    private fun sink(write: (ByteArray) -> Unit) = object : AudioSink {
        override fun open() {}
        override fun write(data: ByteArray) = write(data)
        override fun close() {}
    }

    /**
     * Builds a manager with the given skip flag and available devices, then runs tag 2 requesting
     * device; callers read selected or currentDevice afterwards.
     */
    private fun select(device: AudioDevice, skip: Boolean, vararg available: AudioDevice) =
        VoxAudioManager(audio, skip).apply { this.available.addAll(available); DispatchTask(2, this, device).run() }

    @Test
    fun audioDeviceIsSelectedByItsRules() {
        // With no request, skip true picks the wired headset and skip false picks the earpiece,
        // while a speaker-only list falls back to the speaker.
        assertEquals(WIRED_HEADSET, select(NONE, true, SPEAKER, EARPIECE, WIRED_HEADSET).selected)
        assertEquals(EARPIECE, select(NONE, false, SPEAKER, EARPIECE, WIRED_HEADSET).selected)
        assertEquals(SPEAKER, select(NONE, true, SPEAKER).selected)
        // A request is refused, leaving selected null, when a wired headset is present or when the
        // requested device is not available.
        assertNull(select(EARPIECE, false, WIRED_HEADSET, EARPIECE).selected)
        assertNull(select(SPEAKER, false, EARPIECE).selected)
        // An available requested speaker becomes current, is stored as the user's choice with
        // priority, and turns speakerphone on.
        val manager = select(SPEAKER, false, EARPIECE, SPEAKER)
        assertEquals(SPEAKER, manager.currentDevice)
        assertTrue(manager.comparator.hasPriority && manager.comparator.userSelected == SPEAKER && audio.isSpeakerphoneOn)
    }

    @Test
    fun audioQueueWritesAnItemPerPermitUnlessHeldOrClosed() {
        val written = mutableListOf<Byte>()
        val queue = AudioQueue(sink { written += it.toList() })
        DispatchTask(7, queue, AudioItem(byteArrayOf(1))).run()
        DispatchTask(7, queue, AudioItem(byteArrayOf(2))).run()
        // A negative pending value holds the queue, so even five permits write nothing.
        queue.pending = -1
        DispatchTask(8, queue, Semaphore(5)).run()
        assertEquals(emptyList<Byte>(), written)
        queue.pending = 0
        // One permit writes only the oldest item and leaves item 2 queued.
        DispatchTask(8, queue, Semaphore(1)).run()
        // Once the queue is closed, a new item is neither written nor queued.
        queue.closed = true
        DispatchTask(7, queue, AudioItem(byteArrayOf(3))).run()
        assertEquals(listOf<Byte>(1), written)
        assertEquals(listOf<Byte>(2), queue.items.map { it.data[0] })
    }

    @Test
    fun recordingLoopReadsTheAudioRecordIntoTheSinkAndRepliesStatesOrError() {
        // The shadow recorder fills every read with byte 7 and reports the full size, so each
        // chunk is non-empty and made only of sevens.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(b: ByteArray, offset: Int, size: Int, blocking: Boolean) =
                size.also { b.fill(7, offset, offset + size) }
        })
        val format = AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).build()
        // The callback replies through the shared result, so recording states and errors both land
        // in replies.
        val callback = CaptureCallback(SdpCallbackState(null, null, null, 0).apply { result = this@AudioJobsTest.result })
        val chunks = mutableListOf<ByteArray>()
        lateinit var capture: AudioCapture
        // Stopping from inside the sink after the second chunk ends the loop at exactly two
        // writes.
        val sink = sink { chunks += it; if (chunks.size == 2) capture.stopped.set(true) }
        // This factory returns the sink with a 16 kHz mono raw format, while the second capture
        // below uses a factory that throws.
        capture = AudioCapture(format, { _, _ -> CreateResult(sink, MediaFormat.createAudioFormat("audio/raw", 16000, 1)) }, callback)
        val latch = CountDownLatch(2)
        DispatchTask(15, capture, latch).run()
        val failure = IllegalStateException("no codec")
        // A throwing codec factory makes the job reply with error code -1, the message, and the
        // throwable as details.
        DispatchTask(15, AudioCapture(format, { _, _ -> throw failure }, callback), CountDownLatch(1)).run()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, latch.count)
        assertTrue(chunks.size == 2 && chunks.all { c -> c.isNotEmpty() && c.all { it == 7.toByte() } })
        // After the loop stops, the recorder reference is released.
        assertNull(capture.recorderRef)
        assertEquals(listOf(1, 2, listOf("-1", "no codec", failure), 2), replies)
    }

    @Test
    fun methodResultsReplyOnlyWhenAResultIsSet() {
        val error = IllegalArgumentException("busy")
        val state = SdpCallbackState(null, null, null, 0)
        // With no callback set, tag 16 drops its bytes, and tag 17 likewise sends nothing before
        // state.result is assigned.
        DispatchTask(16, SdpHolder(null), byteArrayOf(6)).run()
        DispatchTask(17, state, RecordingState.PAUSE).run()
        DispatchTask(16, SdpHolder(null).apply { callback = result }, byteArrayOf(5)).run()
        state.result = result
        // Once a result is set, PAUSE is replied as 0.
        DispatchTask(17, state, RecordingState.PAUSE).run()
        // Tag 18 reports a throwable as error -1 with its message and the throwable itself.
        DispatchTask(18, state, error).run()
        // Tag 19 passes the list through unchanged.
        DispatchTask(19, ListResultSender(result), arrayListOf("a")).run()
        assertEquals(listOf(listOf<Byte>(5), 0, listOf("-1", "busy", error), listOf("a")), replies)
    }

    @Test
    fun audioManagerIsKeptBeforeReady() {
        var seen: AudioManager? = null
        // Tag 21 stores the app's AudioManager in TaskKeyUtils before the callback runs, so the
        // callback already sees it.
        DispatchTask(21, app, StartupCallback { seen = TaskKeyUtils.audioManager }).run()
        assertSame(audio, seen)
    }
}
