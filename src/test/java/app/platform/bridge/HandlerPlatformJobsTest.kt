/*
 * Exercises MultiPurposeHandler's jobs that call Android services, with Robolectric shadows
 * standing in for the platform. The jobs are audio offload support, posting work state to the main
 * thread, a Wi-Fi lock, and failing waiting task sources with a Status. ShadowAudioSystem answers
 * the offload queries, the main Looper is idled by hand so posted work runs, and permissions are
 * granted through the application shadow. Results are read from the handler's primary and
 * secondary fields, whose contents depend on the arguments given to the constructor.
 */
package app.platform.bridge

import android.Manifest
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Looper
import apierrors.StatusException
import audio.OffloadSupport
import com.google.android.gms.common.api.Status
import futures.SettableResult
import media.PlaybackAttributes
import media.TrackFormat
import operation.FailureState
import operation.SuccessState
import operation.WorkOperation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioSystem
import tasks.TaskSource
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HandlerPlatformJobsTest {
    /**
     * The Robolectric application, used as the context for handlers that need system services.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test // M10
    fun offloadSupportAsksThePlatform() {
        val attributes = PlaybackAttributes(AudioAttributes.USAGE_MEDIA, AudioAttributes.CONTENT_TYPE_MUSIC)
        val mp3 = AudioFormat.Builder().setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
            .setEncoding(AudioFormat.ENCODING_MP3).build()
        // Registers gapless offload support for this MP3 format and these attributes, so that the
        // handler's platform query finds it.
        ShadowAudioSystem.setOffloadPlaybackSupport(mp3, attributes.toPlatform(), AudioManager.PLAYBACK_OFFLOAD_GAPLESS_SUPPORTED)
        val handler = MultiPurposeHandler(app, 20)
        // Describes the same 44100 Hz, two-channel MP3 that was registered above.
        val support = handler.getOffloadSupport(TrackFormat("audio/mpeg", null, 44100, 2), attributes)
        assertEquals(listOf(true, true, false),
            listOf(support.formatSupported, support.gaplessSupported, support.speedChangeSupported))
        // The platform gave no variable-rate answer; false is cached and later calls read the cache.
        assertEquals(false, handler.secondary)
        // Once set, secondary alone supplies the speed-change answer, so forcing it to true flips
        // the result of the next call.
        handler.secondary = true
        assertTrue(handler.getOffloadSupport(TrackFormat("audio/mpeg", null, 44100, 2), attributes).speedChangeSupported)
        // FLAC has no registered support here, so the shared UNSUPPORTED instance comes back
        // rather than a new object.
        assertSame(OffloadSupport.UNSUPPORTED, handler.getOffloadSupport(TrackFormat("audio/flac", null, 44100, 2), attributes))
    }

    @Test // M12
    fun stateIsPostedToTheMainThreadAndCompletesTheFuture() {
        // Tag 10 puts a live value in primary and a settable future in secondary.
        val handler = MultiPurposeHandler(10)
        val live = handler.primary as androidx.lifecycle.w_2
        val future = handler.secondary as SettableResult
        // The initial IN_PROGRESS value is posted as well, so the looper is idled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(WorkOperation.IN_PROGRESS, live.value)
        assertFalse(future.isDone)
        val success = SuccessState()
        // A success state goes to the live value and also becomes the future's value.
        handler.updateState(success)
        // Nothing changes until the posted task runs on the main looper.
        assertSame(WorkOperation.IN_PROGRESS, live.value)
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(success, live.value)
        assertSame(success, future.get(1, TimeUnit.SECONDS))

        val failing = MultiPurposeHandler(10)
        val error = IOException("disk")
        // A failure completes the future exceptionally with the state's own throwable, so get
        // wraps that throwable in ExecutionException.
        failing.updateState(FailureState(error))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue((failing.primary as androidx.lifecycle.w_2).value is FailureState)
        val thrown = runCatching { (failing.secondary as SettableResult).get() }.exceptionOrNull()
        assertSame(error, (thrown as ExecutionException).cause)
    }

    @Test // M13
    fun wifiLockIsHeldOnlyWhileEnabledAndStayAwake() {
        // Tag 21 with a context manages a Wi-Fi lock kept in secondary, and the lock is held only
        // while both arguments are true.
        val handler = MultiPurposeHandler(app, 21)
        handler.updateWifiLock(true, true)
        assertNull(handler.secondary) // no WAKE_LOCK permission yet
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK)
        // Once WAKE_LOCK is granted, the lock is created and stored in secondary.
        handler.updateWifiLock(true, true)
        val lock = handler.secondary as WifiManager.WifiLock
        // A repeated call with both flags true keeps the same lock held.
        handler.updateWifiLock(true, true)
        assertTrue(lock.isHeld)
        // Setting either flag to false releases the lock without replacing it, which is why the
        // same object is checked afterwards.
        handler.updateWifiLock(true, false)
        assertFalse(lock.isHeld)
        handler.updateWifiLock(true, true)
        handler.updateWifiLock(false, true)
        assertFalse(lock.isHeld)
    }

    @Test // M14
    fun statusExceptionGoesToTheWaitingTaskSources() {
        // Tag 12 keeps two maps: secondary maps task sources to a flag, and primary maps pending
        // futures to a flag.
        val handler = MultiPurposeHandler(12)
        @Suppress("UNCHECKED_CAST")
        val waiting = handler.secondary as MutableMap<Any?, Any?>
        val timedOut = TaskSource()
        val other = TaskSource()
        // The flag on each source decides which dispatchResults call fails it.
        waiting[timedOut] = true
        waiting[other] = false
        val pending = SettableResult()
        @Suppress("UNCHECKED_CAST")
        (handler.primary as MutableMap<Any?, Any?>)[pending] = true
        val status = Status(15, "timeout")
        // With false as the first argument, only the source and future flagged true receive the
        // StatusException. The later call with true also fails the source flagged false.
        handler.dispatchResults(false, status)
        assertSame(status, (timedOut.exception as StatusException).status)
        assertTrue(pending.isCompletedExceptionally)
        assertNull(other.exception)
        handler.dispatchResults(true, status)
        assertTrue(other.exception is StatusException)
    }
}
