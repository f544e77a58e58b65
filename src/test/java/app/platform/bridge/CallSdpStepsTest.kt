package app.platform.bridge

import app.dispatch.CallManager
import app.dispatch.EventSink
import app.dispatch.OutgoingCall
import calls.ReInviteAction
import calls.ReceiveVideoAction
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.voximplant.sdk.internal.proto.B_2
import com.voximplant.sdk.internal.utils.b_2
import com.voximplant.webrtc.SessionDescription
import gateway.GatewayConnection
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import runtime.CallStartTask
import sdpcallbacks.SdpCallback
import websocket.WebSocketClient
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** MultiPurposeHandler's call SDP steps (onSetSuccess / onSetFailure), sending on a real signaling socket. */
@RunWith(RobolectricTestRunner::class)
class CallSdpStepsTest {
    private val server = MockWebServer()
    private val received = LinkedBlockingQueue<String>()
    private val socket by lazy { WebSocketClient(server.url("/").toString()) }
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val manager = CallManager()
    private val local = SessionDescription(SessionDescription.Type.OFFER, "v=0 local")

    @Before
    fun startServer() {
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                received.add(text)
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                webSocket.close(code, null)
            }
        }))
        server.start()
        socket.connect()
    }

    @After
    fun stop() {
        socket.close(1000, null)
        executor.shutdownNow()
        server.shutdown()
    }

    private fun call(conference: Boolean, id: String = "call-1") =
        OutgoingCall(manager, id, GatewayConnection(socket), executor, EventSink {}, "alice", conference).apply {
            getHeaders()["X-Room"] = "7"
            getHeaders()["Call-Type"] = "internal"
        }

    private fun nextMessage(): JsonObject =
        JsonParser.parseString(received.poll(5, TimeUnit.SECONDS) ?: error("nothing sent")).asJsonObject

    @Test
    fun callStartSendsTheInviteOnceTheLocalSdpIsSetAndFailsTheCallOtherwise() {
        val direct = call(false)
        direct.videoFlags.receiveVideo = true
        direct.settings.customData["topic"] = 3
        MultiPurposeHandler(4, local, CallStartTask(direct), false).onSetSuccess()
        val invite = nextMessage()
        assertEquals("createCall", invite["a"].asString)
        assertEquals(
            """[-1,"alice",true,"call-1",{},{},{"topic":"3"},"","v=0 local",{"X-Room":"7"}]""",
            invite["params"].toString()
        )
        assertEquals("v=0 local", direct.localSdp)
        assertTrue(direct.localDescriptionSet)

        val conference = call(true, "call-2")
        MultiPurposeHandler(4, local, CallStartTask(conference), false).onSetSuccess()
        val join = nextMessage()
        assertEquals("callConference", join["a"].asString)
        assertEquals(
            """[-1,"alice",false,"call-2",{},{},{},"","v=0 local",{"X-Room":"7"}]""",
            join["params"].toString()
        )

        MultiPurposeHandler(4, local, CallStartTask(direct), false).onSetFailure("no codec")
        assertFalse(manager.calls.containsKey("call-1"))
        assertTrue(manager.calls.containsKey("call-2"))
    }

    @Test
    fun reInviteIsAcceptedThenCompletedAndCompletedOnFailure() {
        val call = call(false)
        val action = ReInviteAction(call)
        call.queuedRequests.add(action)
        MultiPurposeHandler(5, local, SdpCallback(5, b_2(action)), false).onSetSuccess()
        val accept = nextMessage()
        assertEquals("AcceptReInvite", accept["a"].asString)
        assertEquals("""["call-1",{},"v=0 local",{"X-Room":"7"}]""", accept["params"].toString())
        assertFalse(call.queuedRequests.contains(action))

        call.queuedRequests.add(action)
        MultiPurposeHandler(5, local, SdpCallback(5, b_2(action)), false).onSetFailure("rejected")
        assertFalse(call.queuedRequests.contains(action))
        assertTrue(received.isEmpty())
    }

    @Test
    fun receiveVideoSetsTheLocalDescriptionOnCallAndPeerConnectionAndFinishesWith4OnFailure() {
        val call = call(false)
        val remote = SessionDescription(SessionDescription.Type.OFFER, "v=0 remote")
        val action = ReceiveVideoAction(call, remote)
        val handler = MultiPurposeHandler(6, B_2(local), action, false)
        handler.onSetSuccess()
        assertEquals("v=0 local", call.localSdp)
        assertSame(local, call.peerConnection.localDescription)

        handler.onSetFailure("no video")
        assertEquals(4, action.result)
    }
}
