/*
 * Exercises signaling socket jobs against a MockWebServer on loopback. Each enqueued response
 * upgrades to a WebSocket that records the text it receives, answers close frames and can act when
 * it opens. DispatchTask jobs 12 to 15 and 22 run directly against a SignalingManager scheduled on
 * a single-thread executor. The connector and reconnector classes open real sockets through that
 * same executor. Requests are read back with takeRequest to check which paths were hit and in what
 * order, and the After hook shuts down the executor and the server.
 */
package app.dispatch

import com.voximplant.sdk.internal.d_2
import com.voximplant.sdk.internal.k_2
import com.voximplant.sdk.internal.proto.m0_2
import conference.ConferenceConnection
import gateway.GatewayConnection
import gateway.GatewayConnector
import gateway.GatewayReconnector
import gateway.RecordingObserver
import java.util.TimerTask
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.HOURS
import java.util.concurrent.TimeUnit.SECONDS
import network.ConnectTimeoutHolder
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import signaling.ConnectionListener
import signaling.MessageListener
import signaling.SignalingManager
import websocket.WebSocketClient

/** A12-A15, A17, A20, A22: signaling sockets, against a MockWebServer on loopback. */
@RunWith(RobolectricTestRunner::class)
class SignalingJobsTest {
    private val server = MockWebServer()
    /**
     * Text frames that the server sockets receive arrive on the server's threads, so tests read
     * them with a timeout.
     */
    private val received = LinkedBlockingQueue<String>()
    /**
     * The executor is single-threaded, so work the tests submit runs one task at a time with
     * whatever the manager and the connector schedule on it.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val manager = SignalingManager(executor)

    /** A server socket that keeps the text it gets, answers closes, and runs [onOpen] once open. */
    private fun upgrade(onOpen: (WebSocket) -> Unit = {}) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = onOpen(webSocket)
        override fun onMessage(webSocket: WebSocket, text: String) {
            received.add(text)
        }
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answering the client's close with the same code completes the closing handshake, so
            // the client sees its socket as closed.
            webSocket.close(code, null)
        }
    })

    /**
     * MockWebServer URLs end in a slash, and trimming it lets tests append paths such as /conf.
     */
    private fun base() = server.url("/").toString().trimEnd('/')

    /**
     * Gives null after five seconds instead of blocking, so a missing connection fails an
     * assertion rather than hanging the test.
     */
    private fun path() = server.takeRequest(5, SECONDS)?.path

    @After
    fun stop() {
        executor.shutdownNow()
        server.shutdown()
    }

    @Test
    fun conferenceSocketOpensThroughTheReconnectorRetriesAndSendsAndListensOnceConfirmed() {
        // The first server socket closes right after opening. The second stays open and hands its
        // server side to the test, which later pushes a message through it and closes it.
        server.enqueue(upgrade { it.close(1000, "busy") })
        val peer = CompletableFuture<WebSocket>()
        server.enqueue(upgrade { peer.complete(it) })
        server.start()
        // Without a rand parameter job 13 registers no conference connection, and the second call,
        // with rand r1, creates one under c1.
        DispatchTask(manager, mapOf("url" to "${base()}/conf"), "c1", 13).run()
        assertTrue(manager.conferenceConnections.isEmpty())
        DispatchTask(manager, mapOf("url" to "${base()}/conf", "rand" to "r1"), "c1", 13).run()
        val connection = manager.conferenceConnections["c1"]!!
        val reconnector = connection.reconnector
        assertSame(manager, connection.signaling)
        // Closed before the confirmation: one retry, a second later
        assertEquals(listOf("/conf", "/conf"), listOf(path(), path()))
        assertEquals(1, reconnector.attempts)
        val socket = reconnector.socket
        assertSame(reconnector, socket.listener)

        val message = m0_2("hello")
        // This message is sent before the connection is confirmed and is never delivered, because
        // the first text the server gets later is hello.
        DispatchTask(manager, "c1", m0_2("early"), 12).run()
        // A frame that is not connected, and a connected frame from another socket, both leave the
        // reconnector holding its socket.
        DispatchTask(reconnector, socket, """{"name":"ping"}""", 15).run()
        assertSame(socket, reconnector.socket)
        DispatchTask(reconnector, WebSocketClient("other"), """{"name":"connected"}""", 15).run()
        assertSame(socket, reconnector.socket)
        // A task scheduled an hour out is set as the reconnector's timer so its cancellation can
        // be observed.
        val retry = executor.schedule({}, 1, HOURS)
        reconnector.timer = retry
        val heard = LinkedBlockingQueue<String>()
        manager.messageListeners.add(MessageListener { heard.add(it.a) })
        // A connected frame on the reconnector's own socket hands that socket to the conference
        // connection. The reconnector drops its socket and connection, resets attempts to 0 and
        // cancels the timer.
        DispatchTask(reconnector, socket, """{"name":"connected"}""", 15).run()
        assertNull(reconnector.socket)
        assertNull(reconnector.connection)
        assertSame(connection, socket.listener)
        assertEquals(0, reconnector.attempts)
        assertTrue(retry.isCancelled)
        assertSame(socket, connection.socket)

        // Once the connection is confirmed, job 12 sends on its socket, and the server receives
        // the message serialized with a name field.
        DispatchTask(manager, "c1", message, 12).run()
        assertEquals("""{"name":"hello"}""", received.poll(5, SECONDS))
        // The server's message reaches the message listeners; its close detaches the signaling (task 14)
        peer.get(5, SECONDS).apply { send("""{"a":"hello"}"""); close(1000, "end") }
        assertEquals("hello", heard.poll(5, SECONDS))
        // Polls up to 500 times at 10 ms each, about five seconds, because the close is handled on
        // another thread.
        repeat(500) { if (connection.signaling != null) Thread.sleep(10) }
        assertNull(connection.signaling)
    }

    @Test
    fun gatewayCloseTellsTheObserversAndConferenceCloseOnlyDetaches() {
        val observer = RecordingObserver()
        manager.listeners.add(observer)
        val gateway = GatewayConnection(null)
        gateway.signalingManager = manager
        manager.gatewayConnection = gateway
        val conference = ConferenceConnection(executor, "c1", "ws://127.0.0.1/conf", "r1")
        conference.signaling = manager
        // Job 14 with a conference connection only clears that connection's signaling. The manager
        // keeps its gateway and the observer hears nothing.
        DispatchTask(manager, conference, "left", 14).run()
        assertNull(conference.signaling)
        assertSame(gateway, manager.gatewayConnection)
        // Job 14 with the gateway connection clears both links and passes the reason to the
        // observer, once.
        DispatchTask(manager, gateway, "gone", 14).run()
        assertNull(gateway.signalingManager)
        assertNull(manager.gatewayConnection)
        assertEquals(listOf("gone"), observer.heard.toList())
    }

    @Test
    fun gatewayCloseReconnectsThenReportsTheNextClose() {
        // The first gateway socket's close leads to a reconnect, and only the second close reaches
        // the observers as bye.
        server.enqueue(upgrade { it.close(1001, "restart") })
        server.enqueue(upgrade { it.close(1000, "bye") })
        server.start()
        val observer = RecordingObserver()
        manager.listeners.add(observer)
        val first = WebSocketClient("${base()}/gw")
        val gateway = GatewayConnection(first)
        gateway.signalingManager = manager
        gateway.config = k_2().apply { a.n.a = "gw" }
        // The reconnect request goes to the same base URL as /voxmobile, with sessionId s1 in its
        // query.
        gateway.connectTask = GatewayReconnector("s1", base(), executor)
        val heartbeat = executor.schedule({}, 1, HOURS)
        gateway.heartbeat = heartbeat
        manager.gatewayConnection = gateway
        first.connect()

        assertEquals("/gw", path())
        assertEquals("/voxmobile?sessionId=s1", path())
        // The observer hears reconnecting after the first close and bye after the second. Both
        // closes arrive on socket threads, so each is polled with a timeout.
        assertEquals(listOf("reconnecting", "bye"), List(2) { observer.heard.poll(5, SECONDS) })
        assertTrue(heartbeat.isCancelled)
        assertNull(gateway.socket)
        // After the final close the heartbeat is cancelled, the socket is cleared, the state is
        // left at 4 and the manager's gateway link is removed.
        assertEquals(4, gateway.state)
        assertNull(manager.gatewayConnection)
        // The reconnector's own scheduler is cancelled so it does not outlive the test.
        gateway.connectTask.scheduler.cancel()
    }

    @Test
    fun connectorReplacesAClosedSocketAndReportsWhenNoneIsLeft() {
        // The first socket closes at once with reason bye. The second stays open, so one socket
        // remains after the replacement.
        server.enqueue(upgrade { it.close(1000, "bye") })
        server.enqueue(upgrade())
        server.start()
        val reasons = LinkedBlockingQueue<String>()
        val connector = GatewayConnector(executor, "${base()}/gw", ConnectionListener { reasons.add(it) })
        val pending = executor.schedule({}, 1, HOURS)
        // connect() and the mapping of a pending task to the first socket run together on the
        // executor thread. The later assertion shows that closing that socket cancels its task.
        executor.submit { connector.connect(); connector.pendingTasks[connector.sockets[0]] = pending }.get()

        assertEquals("bye", reasons.poll(5, SECONDS))
        assertTrue(pending.isCancelled)
        assertEquals("/gw", path())
        assertEquals("/gw", path())
        // With closing set, closing the last socket reports an empty reason and leaves no sockets.
        // The list is read on the executor thread like the rest of the connector's state.
        executor.submit { connector.closing = true; connector.sockets.single().close(1000, null) }.get()
        assertEquals("", reasons.poll(5, SECONDS))
        assertTrue(executor.submit<Boolean> { connector.sockets.isEmpty() }.get())
    }

    @Test
    fun connectTimeoutIsReportedAndItsTimerCancelled() {
        val reasons = ArrayList<String>()
        val holder = ConnectTimeoutHolder()
        // Job 22 reports a reason that names the host and cancels the holder's timer. A cancelled
        // java.util.Timer throws IllegalStateException on schedule, which is what the check below
        // relies on.
        DispatchTask(d_2 { reasons.add(it) }, "gw.example", holder, 22).run()
        assertEquals(listOf("Connect timeout reached (gw.example)"), reasons)
        assertThrows(IllegalStateException::class.java) {
            holder.timer.schedule(object : TimerTask() { override fun run() {} }, 1L)
        }
    }
}
