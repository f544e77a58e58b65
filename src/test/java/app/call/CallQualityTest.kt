/*
 * Tests the call quality monitor by feeding it stats snapshots and ICE states through CallTask
 * opcodes 28 and 29, then reading back the quality events it posts. The monitor's executor runs
 * each task on the calling thread, so events are in the list as soon as run returns. One helper
 * builds every snapshot, with defaults for loss, round trip, audio level, local video layer and
 * remote video.
 */
package app.call

import app.dispatch.CallQualityMonitor
import app.dispatch.Endpoint
import app.dispatch.LocalVideoStream
import app.dispatch.RemoteVideoStream
import callevents.HighLatencyEvent
import callevents.IceDisconnectedEvent
import callevents.LocalVideoDegradationEvent
import callevents.NoAudioSignalEvent
import callevents.PacketLossEvent
import com.voximplant.webrtc.EglBase
import com.voximplant.webrtc.PeerConnection.IceConnectionState
import dispatch.EndpointStats
import dispatch.LayerStats
import dispatch.LocalAudioStats
import dispatch.LocalVideoStats
import dispatch.QualityEventListener
import dispatch.QualityMetric
import dispatch.QualitySeverity
import dispatch.QualitySeverity.CRITICAL
import dispatch.QualitySeverity.MAJOR
import dispatch.QualitySeverity.MINOR
import dispatch.QualitySeverity.NONE
import dispatch.RemoteVideoStats
import dispatch.StatsSnapshot
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class CallQualityTest {
    private val events = ArrayList<Any>()
    private val monitor = CallQualityMonitor(Executor { it.run() }, QualityEventListener { events.add(it) })
    private val camera = LocalVideoStream().apply { kind = 1 }

    private fun snapshot(
        lost: Long = 0, received: Long = 0, rtt: Double = 0.0, audio: Double = 0.5,
        layer: LayerStats? = null, remoteVideo: Boolean = false,
    ) = StatsSnapshot().apply {
        packetsLost = lost
        packetsReceived = received
        roundTripTime = rtt
        // Each snapshot gets one local audio entry under a fresh key. noAudioSignal uses 0.0 as
        // silence and 0.2 as sound.
        localAudioStats[Any()] = LocalAudioStats(audio)
        // The layer's size is the actual size, and 1280x720 is the target that the event reports.
        if (layer != null) localVideoStats[camera] = LocalVideoStats(listOf(layer), 1280, 720)
        val stats = EndpointStats()
        // Any remote video stream switches the latency check to its doubled bounds.
        if (remoteVideo) stats.videoStats[RemoteVideoStream(EglBase(), "v1")] = RemoteVideoStats(640, 360)
        endpointStats[Endpoint("e1", 0)] = stats
    }

    /**
     * Opcode 28 hands the snapshot to the monitor. Repeats feed the same snapshot object again.
     */
    private fun feed(s: StatsSnapshot, times: Int = 1) = repeat(times) { CallTask(28, monitor, s).run() }

    private inline fun <reified T> posted(): List<T> = events.filterIsInstance<T>()

    /** C8: every metric's level goes out as channel id -> severity value in one reply. */
    @Test
    fun issueLevelsRepliedAsOneMap() {
        val levels = QualitySeverity.values()
        // Each metric gets the severity at index ordinal mod 4, so ordinals 4..7 repeat the
        // severities of 0..3.
        QualityMetric.values().forEach { monitor.issueLevels[it] = levels[it.ordinal % 4] }
        val result = RecordingResult()
        // Opcode 8 replies through the recording result, and single() checks that exactly one
        // reply was sent.
        CallTask(8, result, monitor.issueLevels).run()
        // Metric ordinals 0..7 go to ids 0, 1, 5, 3, 4, 2, 6, 7; severities to 0..3
        assertEquals(mapOf(0 to 0, 1 to 1, 5 to 2, 3 to 3, 4 to 0, 2 to 1, 6 to 2, 7 to 3), result.values.single())
    }

    /** C28: local video level follows the shorter-side ratio bands; zero size only after six samples. */
    @Test
    fun localVideoDegradation() {
        // Full target size posts no event.
        feed(snapshot(layer = LayerStats(1280, 720)))
        // 540 of 720 is a ratio of 0.75, which raises MINOR. Fed twice, it posts only once,
        // because an unchanged level is not posted again.
        feed(snapshot(layer = LayerStats(960, 540)), 2)
        // Ratios of 0.5 (360 of 720) and 0.375 (270 of 720) step to MAJOR and then CRITICAL. A
        // snapshot with no layer then returns NONE.
        feed(snapshot(layer = LayerStats(640, 360)))
        feed(snapshot(layer = LayerStats(480, 270)))
        feed(snapshot())
        fun levels() = posted<LocalVideoDegradationEvent>().map { it.severity }
        assertEquals(listOf(MINOR, MAJOR, CRITICAL, NONE), levels())
        val minor = posted<LocalVideoDegradationEvent>()[0]
        assertEquals(listOf(1280, 720, 960, 540),
            listOf(minor.targetWidth, minor.targetHeight, minor.actualWidth, minor.actualHeight))

        // Six zero-size snapshots post nothing, and two more post a single CRITICAL.
        feed(snapshot(layer = LayerStats(0, 0)), 6)
        assertEquals(4, levels().size)
        feed(snapshot(layer = LayerStats(0, 0)), 2)
        assertEquals(listOf(MINOR, MAJOR, CRITICAL, NONE, CRITICAL), levels())
    }

    /** C28: loss is measured oldest to newest over the window, on every fifth full-window snapshot. */
    @Test
    fun packetLossOverWindow() {
        // Identical cumulative counts show no loss between oldest and newest, so no event is
        // posted.
        feed(snapshot(lost = 10, received = 990), 8)
        assertEquals(0, posted<PacketLossEvent>().size)
        // Window 10/990 .. 60/1440: 50 lost of 500
        feed(snapshot(lost = 60, received = 1440))
        // These five snapshots give one MINOR in total, not one per snapshot.
        feed(snapshot(lost = 60, received = 1440), 4)
        assertEquals(listOf(MINOR), posted<PacketLossEvent>().map { it.severity })
        // 50 lost / (50 lost + 450 received) = 0.1.
        assertEquals(0.1, posted<PacketLossEvent>()[0].value, 1e-9)
        // Nothing counted in the window: ratio 0.0, level back to NONE
        feed(snapshot(lost = 60, received = 1440))
        assertEquals(listOf(MINOR, NONE), posted<PacketLossEvent>().map { it.severity })
        assertEquals(0.0, posted<PacketLossEvent>()[1].value, 0.0)
    }

    /** C28: half the round trip, five agreeing samples; video doubles the bounds. */
    @Test
    fun latencyWithAndWithoutVideo() {
        // A round trip of 0.5 s is 250 ms one way. Four samples post nothing, and the next two
        // post one MINOR.
        feed(snapshot(rtt = 0.5), 4)
        assertEquals(0, posted<HighLatencyEvent>().size)
        feed(snapshot(rtt = 0.5), 2)
        val audioOnly = posted<HighLatencyEvent>().single()
        assertEquals(MINOR, audioOnly.severity)
        assertEquals(250.0, audioOnly.value, 1e-9)

        // With video, 250 ms is under the doubled bounds, so the level goes to NONE. A round trip
        // of 1.3 s gives 650 ms, which is MAJOR.
        feed(snapshot(rtt = 0.5, remoteVideo = true), 5)
        feed(snapshot(rtt = 1.3, remoteVideo = true), 5)
        assertEquals(listOf(MINOR, NONE, MAJOR), posted<HighLatencyEvent>().map { it.severity })
        assertEquals(650.0, posted<HighLatencyEvent>()[2].value, 1e-9)
    }

    /** C28: five silent snapshots raise CRITICAL once; any sound in the window clears it. */
    @Test
    fun noAudioSignal() {
        // Four silent snapshots post nothing, and the next three post CRITICAL only once.
        feed(snapshot(audio = 0.0), 4)
        assertEquals(0, posted<NoAudioSignalEvent>().size)
        feed(snapshot(audio = 0.0), 3)
        // One 0.2 snapshot clears the level to NONE, and the silent snapshot after it does not
        // raise it again.
        feed(snapshot(audio = 0.2))
        feed(snapshot(audio = 0.0))
        assertEquals(listOf(CRITICAL, NONE), posted<NoAudioSignalEvent>().map { it.severity })
        assertEquals(NONE, monitor.issueLevels[QualityMetric.NO_AUDIO_SIGNAL])
    }

    /** C29: DISCONNECTED or FAILED raise CRITICAL once; CONNECTED or COMPLETED clear it once. */
    @Test
    fun iceDisconnectedRaisedAndCleared() {
        // CONNECTED first posts nothing. DISCONNECTED raises CRITICAL, FAILED and CHECKING leave
        // it, COMPLETED clears it, and the last CONNECTED posts nothing more.
        listOf(IceConnectionState.CONNECTED, IceConnectionState.DISCONNECTED, IceConnectionState.FAILED,
            IceConnectionState.CHECKING, IceConnectionState.COMPLETED, IceConnectionState.CONNECTED)
            .forEach { CallTask(29, monitor, it).run() }
        assertEquals(listOf(CRITICAL, NONE), posted<IceDisconnectedEvent>().map { it.severity })
        assertEquals(NONE, monitor.issueLevels[QualityMetric.ICE_DISCONNECTED])
    }
}
