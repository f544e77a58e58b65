/*
 * Runs DispatchTask messenger jobs against a MessengerManager whose connection is a loopback
 * signaling socket. The tests check where results go and what requests put on the wire. A job with
 * a handler reports to that handler; with no handler, some results become named event maps for the
 * manager's listeners. Request jobs leave per-request state in the manager's maps, keyed by
 * request uuid, and the response timeout clears that state when it fires.
 */
package app.dispatch

import actions.MessengerAction
import actions.MessengerAction.EDIT_USER
import actions.MessengerAction.GET_PUBLIC_CONVERSATIONS
import actions.MessengerAction.RETRANSMIT_EVENTS
import actions.MessengerAction.SET_STATUS
import gateway.LoopbackSignaling
import messaging.CompletionHandler
import messaging.MessengerListener
import messenger.MessengerError
import messenger.MessengerEvent
import messenger.MessengerManager
import messenger.PublicConversationsResult
import messenger.RetransmitResult
import messenger.SetStatusResult
import messenger.UserInfo
import messenger.UserResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** DispatchTask's messenger jobs: results and errors (1, 2, 3, 5, 11), requests (4, 6-9) and the response timeout (10). */
@RunWith(RobolectricTestRunner::class)
class MessengerJobsTest {
    private val signaling = LoopbackSignaling()
    /**
     * A blocking queue, so the timeout test can wait up to five seconds for a delivery.
     */
    private val handler = object : CompletionHandler {
        val received = LinkedBlockingQueue<Any>()
        override fun onResult(result: MessengerEvent) { received.add(result) }
        override fun onError(error: MessengerError) { received.add(error) }
    }

    @After
    fun stop() = signaling.close()

    @Test
    fun resultsAndErrorsGoToTheHandlerElseEditUserAndStatusEventsToTheListeners() {
        val manager = MessengerManager(signaling.connection, 60_000)
        val events = mutableListOf<Map<String, Any>>()
        manager.listeners.add(MessengerListener { events.add(it) })
        val jobs = listOf(
            1 to RetransmitResult(RETRANSMIT_EVENTS, 7, 14),
            2 to UserResult(EDIT_USER, 7, 6, UserInfo().apply { id = 4; name = "u" }),
            3 to PublicConversationsResult(GET_PUBLIC_CONVERSATIONS, 7, 9),
            5 to MessengerError(SET_STATUS, 400, "bad"),
            11 to SetStatusResult(SET_STATUS, 7, 16).apply { online = true },
        )
        // With a handler, every job passes its payload to the handler unchanged and in order, and
        // no listener event is raised.
        jobs.forEach { (id, result) -> DispatchTask(manager, handler, result, id).run() }
        assertEquals(jobs.map { it.second }, handler.received.toList())
        assertEquals(emptyList<Any>(), events)

        // Without a handler, only jobs 2, 5 and 11 produce listener events. The retransmit and
        // public-conversation results, jobs 1 and 3, are not forwarded.
        jobs.forEach { (id, result) -> DispatchTask(manager, null, result, id).run() }
        // initiator and userId come back as Long while type and code are Int, so map equality
        // checks these number types too.
        assertEquals(
            listOf(
                mapOf("name" to "onEditUser", "event" to mapOf("action" to "EDIT_USER", "initiator" to 7L, "type" to 6, "userId" to 4L, "userName" to "u")),
                mapOf("name" to "onError", "event" to mapOf("action" to "SET_STATUS", "code" to 400, "message" to "bad")),
                mapOf("name" to "onSetStatus", "event" to mapOf("action" to "SET_STATUS", "initiator" to 7L, "type" to 16, "isOnline" to true)),
            ),
            events
        )
    }

    @Test
    fun requestsAreRegisteredUnderAFreshUuidWithATimeoutThenSent() {
        val manager = MessengerManager(signaling.connection, 60_000)
        val requests = listOf(
            Triple(4, MessengerAction.MANAGE_NOTIFICATIONS, "manageNotification"),
            Triple(6, GET_PUBLIC_CONVERSATIONS, "getPublicConversations"),
            Triple(7, RETRANSMIT_EVENTS, "retransmitEvents"),
            Triple(8, SET_STATUS, "setStatus"),
            Triple(9, MessengerAction.REMOVE_MESSAGE, "removeMessage"),
        )
        // Each request is sent once. The message carries the action name under a, the payload map
        // under payload, and a request_uuid that must parse as a UUID. The manager keeps the
        // action, the handler and a pending timeout under that uuid.
        val uuids = requests.map { (id, action, name) ->
            DispatchTask(manager, handler, hashMapOf("seq" to id), id).run()
            val sent = signaling.next()
            val uuid = sent["request_uuid"].asString
            UUID.fromString(uuid)
            assertEquals(name, sent["a"].asString)
            assertEquals("""{"seq":$id}""", sent["payload"].toString())
            assertEquals(action, manager.pendingActions[uuid])
            assertSame(handler, manager.callbacks[uuid])
            assertFalse(manager.timeouts.getValue(uuid).isDone)
            uuid
        }
        // Five distinct uuids show each request got a fresh one.
        assertEquals(5, uuids.toSet().size)
        // Only the retransmitEvents request, job 7 and the third sent, opens a collectedEvents
        // entry, and that entry starts empty.
        assertEquals(setOf(uuids[2]), manager.collectedEvents.keys)
        assertEquals(emptyList<Any>(), manager.collectedEvents[uuids[2]])
        // The pending timeouts are cancelled so none fires after the test ends.
        manager.timeouts.values.forEach { it.cancel(false) }
    }

    @Test
    fun anUnansweredRequestFailsWith10002() {
        // A timeout of 100 lets the response timeout fire well inside the five-second poll below.
        // Job 8 is a SET_STATUS request.
        val manager = MessengerManager(signaling.connection, 100)
        DispatchTask(manager, handler, hashMapOf<String, Any>(), 8).run()
        val uuid = signaling.next()["request_uuid"].asString
        val error = handler.received.poll(5, TimeUnit.SECONDS) as MessengerError
        assertEquals(listOf(10002, SET_STATUS, "Response timeout."), listOf(error.code, error.action, error.message))
        // After reporting 10002, the timeout has removed both the timeout entry and the handler
        // for that uuid.
        assertFalse(manager.timeouts.containsKey(uuid) || manager.callbacks.containsKey(uuid))
    }
}
