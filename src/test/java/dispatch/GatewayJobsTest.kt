/*
 * Tests how the gateway connection handles tag 9 frames, whether pushed by the LoopbackSignaling
 * server over the socket or run directly through DispatchTask. It covers session setup, the
 * keep-alive timer and pong timeout, and typed delivery of message payloads to a
 * SignalingManager's listeners. It also covers sequence bookkeeping: acks pruning the outgoing
 * queue, resend requests, and the lastRx handshake replaying unacknowledged messages.
 */
package dispatch

import app.call.ControlledExecutor
import com.voximplant.sdk.internal.proto.O_2
import com.voximplant.sdk.internal.proto.n0_2
import com.voximplant.sdk.internal.proto.p0_2
import com.voximplant.sdk.internal.proto.r0_2
import gateway.LoopbackSignaling
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import signaling.MessageListener
import signaling.SignalingManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit.SECONDS

/** D9: gateway frames (tag 9), as JSON text through the socket or run directly. */
@RunWith(RobolectricTestRunner::class)
class GatewayJobsTest {
    private val s = LoopbackSignaling()
    private val c = s.connection
    private val executor = ControlledExecutor()

    @After
    fun stop() {
        executor.shutdownNow()
        s.close()
    }

    /** The next n frames the server got, as name + seq. */
    private fun sent(n: Int) = List(n) { s.frame().let { it["a"].asString + (it["seq"]?.asInt ?: "") } }

    /**
     * Runs a frame synchronously on the test thread, unlike push, whose effects the test waits for
     * with poll.
     */
    private fun frame(json: String) = DispatchTask(9, c, json).run()

    @Test
    fun sequencedFramesKeepAliveAndReachTheSignalingManagerAsTheirType() {
        val got = LinkedBlockingQueue<n0_2>()
        c.scheduler = executor
        // Listeners receive each payload as a typed object, and the queue lets the test wait for
        // delivery with a timeout.
        c.signalingManager = SignalingManager(executor).apply { gatewayConnection = c; messageListeners.add(MessageListener { got.add(it) }) }
        s.push("""{"a":"session","id":"s9"}""")
        s.push("""{"a":"message","seq":1,"payload":{"a":"loginSuccessful"}}""")
        // Delivery of loginSuccessful shows that both pushed frames were handled, so the session
        // id and connect task are already set.
        assertTrue(got.poll(5, SECONDS) is O_2)
        assertEquals("s9", c.sessionId)
        assertTrue(c.connectTask != null)

        // After login only the keep-alive is scheduled, first after 5000 ms and then every 5000
        // ms.
        val keepAlive = executor.jobs.single()
        assertEquals(listOf(5000L, 5000L), listOf(keepAlive.delayMs, keepAlive.periodMs))
        // One tick acks seq 1, sends message 1, and schedules a pong timeout as the second job.
        keepAlive.task.run()
        assertEquals(listOf("ack1", "message1"), sent(2))
        assertEquals(1, c.lastAckSeq)
        val pongTimeout = executor.jobs[1].future
        // A pong payload cancels that timeout and clears the field, and it is not passed on to
        // listeners.
        s.push("""{"a":"message","seq":2,"payload":{"a":"pong"}}""")
        s.push("""{"a":"message","seq":3,"payload":{"a":"messengerEvent","event":"onEditUser"}}""")
        s.push("""{"a":"message","seq":4,"payload":{"a":"onIncomingCall","params":["c1"]}}""")
        assertEquals("onEditUser", (got.poll(5, SECONDS) as r0_2).b())
        val call = got.poll(5, SECONDS) as p0_2
        assertEquals(listOf("onIncomingCall", listOf("c1")), listOf(call.a, call.params))
        assertTrue(pongTimeout.isCancelled)
        assertNull(c.pongTimeoutTask)
        // After incoming messages 1 to 4, localSeq is 4.
        assertEquals(4, c.localSeq)
        assertTrue(got.isEmpty())
    }

    @Test
    fun acksPruneTheQueueResendsFollowAndTheHandshakeReplaysWhatThePeerMissed() {
        // Each send gets the next seq (1, 2, 3) and stays in messageQueue until it is acked.
        listOf("m1", "m2", "m3").forEach { c.send(n0_2(it)) }
        assertEquals(listOf("m1", "m2", "m3"), List(3) { s.next()["a"].asString })
        // An ack for 1 drops message 1 and records an ack time under the key i:1.
        frame("""{"a":"ack","seq":1}""")
        assertEquals(listOf(2, 3), c.messageQueue.map { it.seq }.sorted())
        assertTrue(c.ackTimestamps.containsKey("i:1"))
        // seqResend acks the given seq, here 9, and then resends every message still queued.
        frame("""{"a":"seqResend","seq":9}""")
        assertEquals(listOf("ack9", "message2", "message3"), sent(3))
        // A plain resend replays the queue without sending an ack.
        frame("""{"a":"resend"}""")
        assertEquals(listOf("message2", "message3"), sent(2))

        // State 5 and localSeq 6 set up the reconnect handshake.
        c.state = 5
        c.localSeq = 6
        // lastRx 2 is answered with lastRx carrying localSeq; messages up to 2 are dropped and the
        // rest are resent, leaving state 2, remoteSeq 2 and ready true.
        frame("""{"a":"lastRx","seq":2}""")
        assertEquals(listOf("lastRx6", "message3"), sent(2))
        assertEquals(listOf(2, 2, true), listOf(c.state, c.remoteSeq, c.ready))
        assertEquals(listOf(3), c.messageQueue.map { it.seq })

        c.send(n0_2("m4"))
        s.next()
        // A pending close timeout, which the next ack is expected to cancel.
        val closing = executor.schedule({}, 1, SECONDS)
        c.closeTimeoutTask = closing
        // ack 4 cancels and clears the close timeout, while both queued messages, 3 and 4, remain.
        frame("""{"a":"ack","seq":4}""")
        assertTrue(closing.isCancelled)
        assertNull(c.closeTimeoutTask)
        assertEquals(listOf(3, 4), c.messageQueue.map { it.seq }.sorted())
        // Text that is not JSON is dropped without anything being sent.
        frame("""not json""")
        assertTrue(s.isEmpty())
    }
}
