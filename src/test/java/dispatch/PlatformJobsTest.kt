/*
 * Robolectric tests that run DispatchTask with a tag number, a target and a parameter, then check
 * what that tag's job did to the target. The jobs covered are quality events turned into maps,
 * callbacks and value posts, scheduler jobs and future cancellation, network type detection, and
 * lock release. Where a job posts work to the main looper, the test calls idle before asserting.
 */
package dispatch

import android.Manifest
import android.content.Intent
import android.net.*
import android.net.NetworkInfo.DetailedState.CONNECTED
import android.net.ConnectivityManager.*
import android.net.wifi.WifiManager
import android.os.*
import android.telephony.*
import android.telephony.TelephonyManager.*
import app.dispatch.*
import app.platform.bridge.*
import bridge.TaskKey
import callbacks.*
import callevents.*
import dispatch.QualitySeverity.*
import futures.*
import listeners.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import playback.*
import receivers.*
import records.*
import scheduler.*
import transform.*
import values.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
class PlatformJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Builds the task and calls run directly on the test thread; the tag picks the job, as the D
     * numbers on each test name.
     */
    private fun run(tag: Int, t: Any?, p: Any?) = DispatchTask(tag, t, p).run()
    /**
     * Runs whatever is already queued on the main looper, so posted work lands before the next
     * assert.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Builds an expected event map. For example, ev("PacketLoss", 1, "packetLoss" to 0.1) gives
     * event "VIQualityIssueTypePacketLoss", issueLevel 1 and that extra entry.
     */
    private fun ev(name: String, level: Int, vararg p: Pair<String, Any>) = mapOf("event" to "VIQualityIssueType$name", "issueLevel" to level, *p)

    @Test // D0
    fun qualityIssueMaps() {
        val events = ArrayList<Any>()
        val holder = SdpHolder(null)
        // With the holder's callback still null, tag 0 must not throw, and nothing reaches events.
        run(0, holder, IceDisconnectedEvent(MAJOR)) // no listener
        holder.callback = QualityListener { events += it }
        val ep = Endpoint("ep", 0)
        listOf(CodecMismatchIssue(MINOR, "vp8"), LocalVideoDegradationEvent(CRITICAL, 640, 480, 320, 240),
            IceDisconnectedEvent(MAJOR), PacketLossEvent(MINOR, 0.1), HighLatencyEvent(MAJOR, 300.0), NoAudioSignalEvent(NONE),
            NoAudioReceivedIssue(MAJOR, RemoteAudioStream().apply { streamId = "a" }, ep),
            NoVideoReceivedIssue(MINOR, RemoteVideoStream(null, "0").apply { streamId = "v" }, ep)).forEach { run(0, holder, it) }
        // Severities show up as levels NONE 0, MINOR 1, MAJOR 2 and CRITICAL 3, in input order.
        // Sizes become width/height maps and stream ids pair with "endpointId".
        assertEquals(listOf(ev("CodecMismatch", 1, "codec" to "vp8"), ev("LocalVideoDegradation", 3,
            "actualSizeStruct" to mapOf("width" to 320, "height" to 240),
            "targetSizeStruct" to mapOf("width" to 640, "height" to 480)),
            ev("IceDisconnected", 2), ev("PacketLoss", 1, "packetLoss" to 0.1), ev("HighMediaLatency", 2, "latency" to 300.0),
            ev("NoAudioSignal", 0), ev("NoAudioReceive", 2, "audiostreamId" to "a", "endpointId" to "ep"),
            ev("NoVideoReceive", 1, "videostreamId" to "v", "endpointId" to "ep")), events)
    }

    @Test // D1, D20, D23
    fun callbacksAndValues() {
        val seen = ArrayList<Any?>()
        run(1, null, ResultCallback { seen += "invoked" })
        run(20, listOf(ValueListener { seen += it }, ValueListener { seen += "2:$it" }), ValueSource(7))
        val holder = TransformHolder(1, HandlerWrapper(Handler(Looper.getMainLooper()))) { seen += it }
        run(23, holder, ValueTransformer { it as Int + 1 })
        // Before idle, holder.value is already 2 (1 run through the +1 transformer), but seen
        // lacks it. The other callbacks ran at once, in order.
        assertEquals(listOf(2, "invoked", 7, "2:7"), listOf(holder.value) + seen)
        idle() // posted
        // The holder's listener ran through the handler, so its 2 arrives last.
        assertEquals(listOf("invoked", 7, "2:7", 2), seen)
    }

    @Test // D12, D13, D22
    fun schedulerJobs() {
        val scheduler = TaskScheduler()
        val told = ArrayList<String>()
        // The told text is the key's name and the result; the listener also adds itself again each
        // time it is told.
        scheduler.listeners += TaskListener { k, r -> told += "${k.name} $r"; scheduler.listeners += scheduler.listeners[0] }
        run(12, scheduler, TaskKey("sync"))
        assertEquals(listOf("sync false"), told) // added meanwhile: not told
        val record = ScheduledTaskRecord("sync")
        val task = TaskRecord { 42 }
        val f = List(4) { ResultFuture() }
        run(13, record, f[0]); run(22, task, f[1])
        record.entry.state = CancelableState(); task.entry.state = CancelableState()
        run(13, record, f[2]); run(22, task, f[3])
        // With no CancelableState, tag 13 leaves f[0] alone and tag 22 completes f[1] with 42.
        // Once the entry's state is a CancelableState, both tags cancel their future.
        assertEquals(listOf(false, 42, true, true), listOf(f[0].isCancelled, f[1].get(), f[2].isCancelled, f[3].isCancelled))
    }

    /**
     * Sets the active network to a CONNECTED info of this type and subtype; on is the connected
     * flag.
     */
    private fun network(type: Int, sub: Int = 0, on: Boolean = true) = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(CONNECTED, type, sub, true, on))

    @Test // D24, D25
    fun networkType() {
        var runs = 0
        // Counts each hand-off from the monitor and runs it inline.
        val monitor = NetworkMonitor(Executor { runs++; it.run() })
        network(TYPE_WIFI)
        run(24, monitor, app)
        app.sendBroadcast(Intent(CONNECTIVITY_ACTION))
        idle()
        // Connected Wi-Fi reads as 2, with one executor run across tag 24 and the broadcast.
        assertEquals(2 to 1, monitor.networkType to runs)
        // Sets the network, runs tag 25 through a receiver over the monitor, then reads the type
        // the monitor kept.
        fun detect(type: Int, sub: Int = 0, on: Boolean = true) = network(type, sub, on).let { run(25, NetworkChangeReceiver(5, monitor), app); monitor.networkType }
        // Wi-Fi not connected reads as 1, EDGE as 3, mobile subtype 0 as 6 and NR as 9.
        assertEquals(listOf(1, 3, 6, 9), listOf(detect(TYPE_WIFI, on = false), detect(TYPE_MOBILE, NETWORK_TYPE_EDGE), detect(TYPE_MOBILE, 0), detect(TYPE_MOBILE, NETWORK_TYPE_NR)))
        // LTE: display info tells 4G (5) from 5G NSA (9)
        shadowOf(app.getSystemService(TelephonyManager::class.java))
            .setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA))
        assertEquals(9, detect(TYPE_MOBILE, NETWORK_TYPE_LTE))
    }

    @Test // D26, D27, D28, D29
    fun lockReleases() {
        // Lets acquire on the wake lock pass the permission check.
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK)
        val wake = app.getSystemService(PowerManager::class.java)!!.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "t").apply { acquire() }
        val handler = MultiPurposeHandler(app, 21).apply { updateWifiLock(true, true) }
        val wifi = handler.secondary as WifiManager.WifiLock
        // A false flag must leave both locks held.
        run(27, SdpHolder(wake), AtomicBoolean(false)) // flag off: kept
        run(29, handler, AtomicBoolean(false))
        assertTrue(wake.isHeld && wifi.isHeld)
        run(26, LockCommandHolder(SdpHolder(wake)), AtomicBoolean(true))
        run(28, LockCommandHolder(handler), AtomicBoolean(true))
        // Waits for every live thread whose name holds "ExoPlayer:" to end before the held checks.
        Thread.getAllStackTraces().keys.filter { "ExoPlayer:" in it.name }.forEach { it.join() }
        assertFalse(wake.isHeld || wifi.isHeld)
    }
}
