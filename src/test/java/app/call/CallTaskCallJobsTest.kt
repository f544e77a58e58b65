/*
 * Tests CallTask's call-control opcodes 14 to 20 on calls built by CallFixture. A loopback
 * signaling connection is read back in send order, and a controlled executor's jobs are inspected
 * and run by hand. Ending a call is checked per state and direction. Remote descriptions and
 * queued ICE candidates are checked on the peer connection. Each ICE timer is run under connected
 * and unconnected states, and an incoming call's default endpoint is checked for a single
 * announcement.
 */
package app.call

import app.dispatch.CallSession
import app.dispatch.ConnectTimeout
import app.dispatch.Endpoint
import app.dispatch.IceStateCheck
import app.dispatch.ReconnectTimeout
import app.dispatch.SessionTask
import app.dispatch.SignalingUpdate
import app.platform.bridge.BridgeTask
import callevents.EndpointAddedEvent
import callevents.IceTimeoutEvent
import com.voximplant.sdk.internal.proto.n0_2
import com.voximplant.webrtc.PeerConnection.IceConnectionState.CHECKING
import com.voximplant.webrtc.PeerConnection.IceConnectionState.COMPLETED
import com.voximplant.webrtc.PeerConnection.IceConnectionState.CONNECTED
import com.voximplant.webrtc.IceCandidate
import com.voximplant.webrtc.SessionDescription
import com.voximplant.webrtc.SessionDescription.Type.ANSWER
import com.voximplant.webrtc.SessionDescription.Type.OFFER
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** CallTask's call-control jobs (C14-C18), on calls wired to a loopback signaling socket. */
@RunWith(RobolectricTestRunner::class)
class CallTaskCallJobsTest : CallFixture() {

    /**
     * The state is set directly and one request is queued, so every end case also checks that
     * opcode 14 empties the queue.
     */
    private fun end(call: CallSession, state: Int, headers: Map<String, String>?) {
        call.state = state
        call.queuedRequests.add("mute")
        CallTask(14, call, headers).run()
        assertTrue(call.queuedRequests.isEmpty())
    }

    private fun assertSent(name: String, params: String) {
        // Takes the next message the loopback received, in send order. The request name is under
        // "a" and its arguments are under "params".
        val message = signaling.next()
        assertEquals(name, message["a"].asString)
        assertEquals(params, message["params"].toString())
    }

    /** C14: queued requests dropped in every state; the state and direction decide what is sent or released. */
    @Test
    fun endingACallSendsOrReleasesByState() {
        // An incoming call in state 1 is removed from the manager at once and sends no message.
        end(incoming("in1"), 1, mapOf("X-Why" to "busy"))
        assertFalse(manager.calls.containsKey("in1"))
        // An outgoing call in state 0 sends nothing and stays registered.
        end(outgoing("out0"), 0, null)
        assertTrue(manager.calls.containsKey("out0"))
        // The first message to arrive: the two calls above sent nothing
        end(outgoing("out1"), 1, mapOf("X-Why" to "busy"))
        // An outgoing call in state 1 sends rejectCall with its id, false and the headers.
        assertSent("rejectCall", """["out1",false,{"X-Why":"busy"}]""")
        end(incoming("in3"), 3, mapOf("X-Why" to "bye"))
        assertSent("hangupCall", """["in3",{"X-Why":"bye"}]""")

        end(outgoing("out4"), 4, null)
        // A null header map goes out as an empty object.
        assertSent("hangupCall", """["out4",{}]""")
        // State 4 also schedules a SessionTask with no delay, and only running that task removes
        // the call.
        val release = executor.jobs.single()
        assertTrue(release.task is SessionTask)
        assertEquals(0L, release.delayMs)
        release.task.run()
        assertFalse(manager.calls.containsKey("out4"))
    }

    /**
     * C15: an update's description is set on its call's peer connection, and the queued candidates applied after;
     * C16: an outgoing call accepts its answer and starts the ICE timer.
     */
    @Test
    fun remoteDescriptionsReachThePeer() {
        val call = incoming("in1")
        val offer = SessionDescription(OFFER, "v=0 offer")
        val message = n0_2("reInvite")
        val candidate = IceCandidate("0", 0, "candidate:1 1 udp 1 127.0.0.1 5000 typ host")
        // The candidate is queued before the update so the test can show opcode 15 applies it
        // after the description.
        call.peer.pendingCandidates.add(candidate)
        CallTask(15, SignalingUpdate(call, offer), message).run()
        assertSame(offer, call.peerConnection.remoteDescription)
        assertEquals(listOf(candidate), call.peerConnection.candidates)
        // The peer's callback becomes a bridge task that carries the original message.
        assertSame(message, (call.peer.callback as BridgeTask).payload)

        // For the outgoing call, opcode 16 applies the answer already stored in remoteSdp.
        val out = outgoing("out1").apply { remoteSdp = SessionDescription(ANSWER, "v=0 answer") }
        CallTask(16, out, out).run()
        assertSame(out.remoteSdp, out.peerConnection.remoteDescription)
        val accepted = out.peer.callback as BridgeTask
        assertEquals(6, accepted.kind)
        assertSame(out, accepted.payload)
        // Opcode 16 schedules exactly one job: the 20000 ms check with opcode 17. Its future is
        // kept as the call's iceTimeout.
        val timer = executor.jobs.single()
        assertSame(out.iceTimeout, timer.future)
        assertEquals(20000L, timer.delayMs)
        assertEquals(17, (timer.task as CallTask).opcode)
    }

    /** C17: each ICE timer (17 outgoing, 19 connect, 20 reconnect) fails its call only when ICE is not connected/completed. */
    @Test
    fun iceTimersFailOnlyUnconnectedCalls() {
        val out = outgoing("out1").apply { peer.callback = BridgeTask(6, this, this, false) }
        val first = incoming("in1")
        val again = incoming("in2")
        val timers = listOf(
            out to CallTask(17, IceStateCheck(out.peer), out),
            first to CallTask(19, ConnectTimeout(first), first),
            again to CallTask(20, ReconnectTimeout(again), again),
        )
        for ((call, timer) in timers) {
            // Both connected states run first. Neither may fail the call or post an event.
            for (connected in listOf(CONNECTED, COMPLETED)) {
                call.iceState = connected
                timer.run()
            }
            assertFalse(call.iceFailed)
            assertTrue(events.isEmpty())
            // CHECKING fails the call and posts one IceTimeoutEvent for it. Events are then
            // cleared before the next timer.
            call.iceState = CHECKING
            timer.run()
            assertTrue(call.iceFailed)
            assertSame(call, (events.single() as IceTimeoutEvent).call)
            events.clear()
        }
    }

    /** C18: the default endpoint is announced once; the remote description is dropped and the call negotiates a new offer. */
    @Test
    fun incomingCallAnnouncesItsDefaultEndpointOnceAndNegotiatesAgain() {
        val call = incoming("in1")
        val endpoint = Endpoint("ep-default", 0)
        call.endpoints.all.add(endpoint)
        call.endpoints.defaultId = "ep-default"
        call.peer.remoteDescription = SessionDescription(OFFER, "v=0 remote")
        // Run twice, so the second run must not announce the endpoint again.
        repeat(2) { CallTask(18, call, call).run() }
        val added = events.single() as EndpointAddedEvent
        assertSame(endpoint, added.endpoint)
        assertSame(call, added.call)
        // The stored remote description is cleared and a new local offer is made. Its text is also
        // kept as localSdp.
        assertNull(call.peer.remoteDescription)
        assertEquals(OFFER, call.peerConnection.localDescription.type)
        assertEquals(call.peerConnection.localDescription.description, call.localSdp)
    }
}
