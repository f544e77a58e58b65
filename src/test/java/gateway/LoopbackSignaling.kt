package gateway

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import signaling.ConnectionObserver
import websocket.WebSocketClient
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A caller's connection observer: each close reason, "reconnecting" and "reconnected" go into [heard]. */
class RecordingObserver(val heard: LinkedBlockingQueue<String> = LinkedBlockingQueue()) : ConnectionObserver {
    override fun onConnectionClosed(reason: String) { heard.add(reason) }
    override fun onReconnecting() { heard.add("reconnecting") }
    override fun onReconnected() { heard.add("reconnected") }
}

/** A GatewayConnection on a real WebSocket to a loopback MockWebServer that keeps every text it receives, in order. */
class LoopbackSignaling {
    private val server = MockWebServer()
    private val received = LinkedBlockingQueue<String>()
    private val peer = CompletableFuture<WebSocket>()
    private val socket: WebSocketClient
    val connection: GatewayConnection

    init {
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                peer.complete(webSocket)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                received.add(text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }
        }))
        server.start()
        socket = WebSocketClient(server.url("/").toString())
        socket.connect()
        connection = GatewayConnection(socket)
    }

    /** The next frame that arrived, parsed; fails after 5 s without one. */
    fun frame(): JsonObject =
        JsonParser.parseString(received.poll(5, TimeUnit.SECONDS) ?: error("nothing sent")).asJsonObject

    /** The message inside the next frame. */
    fun next(): JsonObject = frame()["payload"].asJsonObject

    /** Sends text to the connection from the server's end, once the socket is open. */
    fun push(text: String) {
        peer.get(5, TimeUnit.SECONDS).send(text)
    }

    fun isEmpty() = received.isEmpty()

    /** Closes the socket, then the server. */
    fun close() {
        socket.close(1000, null)
        server.shutdown()
    }
}
