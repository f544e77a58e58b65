/*
 * Drives the gateway connection's connectivity check and related jobs through DispatchTask. A
 * LoopbackSignaling server is used, along with a ControlledExecutor whose scheduled jobs are
 * inspected and run by hand. A handshake frame in state 1 with checking on starts a check that
 * builds a peer, answers the server's offer, and ends by reporting a close reason through the
 * SignalingManager's observer into the closed queue. Other tests cover failures through tags 10
 * and 11, closing a conference connection with tag 6, and tags 5 and 14 reaching their clients.
 */
package dispatch

import app.call.ControlledExecutor
import app.dispatch.PeerFactory
import app.platform.bridge.SdpCallbackState
import app.platform.bridge.SdpHolder
import app.platform.bridge.SecureStorageHolder
import com.voximplant.sdk.internal.c_2
import com.voximplant.sdk.internal.d_2
import com.voximplant.webrtc.PeerConnection.TcpCandidatePolicy.DISABLED
import conference.ConferenceConnection
import gateway.LoopbackSignaling
import gateway.RecordingObserver
import network.ConnectTimeoutHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import refresh.TokenRefresher
import signaling.SignalingManager
import websocket.WebSocketClient
import work.AuthToken
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

/** D9's connectivity check, D10, D11 and the check's timeout, D5, D6, D14. */
@RunWith(RobolectricTestRunner::class)
class ConnectivityJobsTest {
    private val s = LoopbackSignaling()
    /**
     * State 1, checking enabled and a PeerFactory are what let the handshake start a check.
     */
    private val c = s.connection.apply { state = 1; checkConnectivity = true; peerFactory = PeerFactory() }
    /**
     * The connection's timers go to this executor, so the test can read each job's delay and run
     * or cancel it.
     */
    private val executor = ControlledExecutor().also { c.scheduler = it }
    private val closed = LinkedBlockingQueue<String>()
    /**
     * The observer pushes each close reason into closed.
     */
    private val manager = SignalingManager(executor).apply { listeners.add(RecordingObserver(closed)) }
    private val failed = "Connectivity check failed"

    @After
    fun stop() {
        executor.shutdownNow()
        s.close()
    }

    // The close reason heard; the manager is attached again
    private fun reported(): String? = closed.poll(5, SECONDS).also { attach() }

    /**
     * Links the manager and the connection both ways; each test does this before its first frame.
     */
    private fun attach() {
        c.signalingManager = manager
        manager.gatewayConnection = c
    }

    /**
     * Wraps a payload in a sequenced message frame and runs it as tag 9 on the test thread.
     */
    private fun msg(seq: Int, body: String) = DispatchTask(9, c, """{"a":"message","seq":$seq,"payload":{"a":$body}}""").run()

    /**
     * A lastRx frame with seq 0, which starts a check when the connection is in state 1 with
     * checking on.
     */
    private fun handshake() = DispatchTask(9, c, """{"a":"lastRx","seq":0}""").run()

    @Test
    fun checkAnswersOfferAndEndsWithReconnect() {
        attach()
        handshake()
        s.frame()
        val check = c.connectHolder
        val peer = check.peerOps
        // The check's peer is live, uses no ICE servers and disables TCP candidates.
        with(peer.configuration) { assertTrue(peer.live && iceServers.isEmpty() && tcpCandidatePolicy == DISABLED) }
        // The only scheduled job is the check timeout of 30000 ms.
        assertEquals(30000L, executor.jobs.single().delayMs)
        msg(2, """"__createPC","params":["pc-1","v=0 offer"]""")
        assertEquals("v=0 offer", peer.remoteDescription.description)
        // The server receives __confirmPC with the same id and the peer's local description.
        val confirm = s.next()
        assertEquals(listOf("__confirmPC", "pc-1", peer.peerConnection.localDescription.description), listOf(confirm["a"].asString) + confirm["params"].asJsonArray.map { it.asString })
        msg(3, """"__connectionSuccessful"""")
        assertTrue(check.ready)
        // Destroying the peer cancels the timeout, closes the peer, clears both fields and reports
        // an empty close reason.
        msg(4, """"__destroyPC"""")
        assertTrue(executor.jobs.single().future.isCancelled && !peer.live)
        assertNull(check.timeoutTask ?: check.peerOps)
        assertEquals("", reported())
    }

    @Test
    fun reconnectRequestAndCheckFailuresOrTimeout() {
        attach()
        // With checking off, __reconnect closes at once with an empty reason.
        c.checkConnectivity = false
        msg(2, """"__reconnect"""")
        assertEquals("", reported())
        c.state = 1
        c.checkConnectivity = true
        handshake()
        val check = c.connectHolder
        // Running the timeout by hand fails the check, setting state to 4 and reporting the
        // failure reason.
        executor.jobs.single().task.run()
        assertEquals(listOf(4, failed), listOf(c.state, reported()))
        assertNull(check.peerOps)
        c.state = 1
        msg(2, """"__connectionFailed"""")
        // A __connectionFailed message reports the same reason prefixed with
        // handleConnectMessage:.
        assertEquals("handleConnectMessage: $failed", reported())
        // A holder tied to the check and peer id pc-1; tags 10 and 11 built on it each report the
        // check failure.
        val answering = SecureStorageHolder(null, SdpHolder(9, check, "pc-1", false))
        DispatchTask(10, answering, "x").run()
        assertEquals(failed, reported())
        DispatchTask(11, SdpCallbackState(answering, "pc-1", null, 5), "x").run()
        assertEquals(failed, reported())
        // In state 5 a handshake reports reconnected instead of starting a check.
        c.state = 5
        handshake()
        assertEquals("reconnected", reported())
    }

    @Test
    fun conferenceCloseDropsConnectionAndStopsReconnector() {
        val conf = ConferenceConnection(executor, "c1", "ws://h/", "r")
        manager.conferenceConnections["c1"] = conf
        // A pending retry timer plus a linked connection and socket, all of which the close must
        // undo.
        val reconnector = conf.reconnector.apply { connection = conf; socket = WebSocketClient("ws://h/"); timer = executor.schedule({}, 1, SECONDS) }
        val retry = reconnector.timer
        // Tag 6 removes c1 from the map, cancels the timer, and nulls the reconnector's links and
        // the conference's reconnector.
        DispatchTask(6, manager, "c1").run()
        assertTrue(manager.conferenceConnections.isEmpty() && retry.isCancelled)
        assertNull(reconnector.connection ?: reconnector.socket ?: conf.reconnector)
    }

    @Test
    fun connectTimeoutAndTokenRefreshReachTheirClients() {
        val heard = ArrayList<Any>()
        // Tag 5 reports a timeout message that names the host.
        DispatchTask(5, ConnectTimeoutHolder(), c_2(d_2 { heard.add(it) }, "gw.ex")).run()
        val token = AuthToken()
        // Tag 14 hands the token to the refresher together with 3.
        DispatchTask(14, TokenRefresher { t, m -> heard.add(listOf(t, m)) }, token).run()
        assertEquals(listOf("Connect timeout reached (gw.ex)", listOf(token, 3)), heard)
    }
}
