/*
 * Feeds messenger event frames to a MessengerManager through DispatchTask tag 4 and checks where
 * each one ends up. It may reach the completion handler registered under the request uuid, a list
 * request that collects several items, or the listeners when no request id is given. Each frame is
 * parsed with the manager's own Gson, and the main looper is idled so posted callbacks run.
 * Requests are simulated by filling the manager's handler, timeout, count and collection maps
 * directly, and assertIdle checks that the handler, count and timeout maps end empty. Results and
 * errors go into got, and listener payloads go into heard.
 */
package dispatch

import actions.MessengerAction.*
import android.os.Looper
import com.voximplant.sdk.internal.proto.r0_2
import messaging.CompletionHandler
import messaging.MessengerListener
import messenger.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture

/** D4: messenger events from the server (tag 4) reach request handlers, list requests and listeners; D3 (tag 3) tells every listener. */
@RunWith(RobolectricTestRunner::class)
class MessengerEventJobsTest {
    private val manager = MessengerManager(null, 60_000)
    private val got = mutableListOf<Any>()
    private val heard = mutableListOf<Map<String, Any>>()
    /**
     * Records results and errors alike into got, in arrival order.
     */
    private val handler = object : CompletionHandler {
        override fun onResult(result: MessengerEvent) { got.add(result) }
        override fun onError(error: MessengerError) { got.add(error) }
    }
    private val msg = """{"uuid":"m","conversation":"c","text":"hi"}"""
    private val conv = """{"uuid":"c","title":"t"}"""
    /**
     * Each case holds the server event name, the on_incoming_event action it answers, and the
     * object to decode.
     */
    private val cases = listOf(
        Triple("onRemoveMessage", "removeMessage", msg), Triple("onEditMessage", "editMessage", msg),
        Triple("onSendMessage", "sendMessage", msg), Triple("onEditConversation", "editConversation", conv),
        Triple("onCreateConversation", "createConversation", conv), Triple("isRead", "read", """{"conversation":"c","seq":5}"""),
        Triple("onTyping", "typing", """{"conversation":"c"}"""), Triple("onGetSubscriptionList", "getSubscriptionList", """{"subscriptions":[1,2]}"""),
        Triple("onSubscribe", "subscribe", """{"user_id":[1,2]}"""), Triple("onUnsubscribe", "unsubscribe", """{"user_id":[1,2]}"""),
        Triple("onEditUser", "editUser", """{"id":1,"name":"u"}"""), Triple("onSetStatus", "setStatus", """{"online":true}"""),
        Triple("onGetPublicConversations", "getPublicConversations", """{"uuid":["c","d"]}"""),
    )

    init {
        // The null entry sits between two listeners; the tests show both real listeners still hear
        // each event.
        manager.listeners.addAll(listOf(MessengerListener { heard.add(it) }, null, MessengerListener { heard.add(it) }))
    }

    /** One messenger event frame through tag 4 (answering request "r" unless id is null), then the main thread delivers. */
    private fun event(name: String, obj: String, on: String = "x", id: String? = "r", more: String = "") {
        // Leaving out request_uuid makes the event unsolicited, so it goes to the listeners.
        val uuid = if (id == null) "" else """"request_uuid":"$id","""
        // Every event carries initiator 7, seq 3 and timestamp 9, and more inserts extra payload
        // keys before object.
        val json = """{"a":"messengerEvent","event":"$name",$uuid"payload":{"on_incoming_event":"$on","initiator":7,"seq":3,"timestamp":9$more,"object":$obj}}"""
        DispatchTask(4, manager, manager.gson.fromJson(json, r0_2::class.java)).run()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun request(handlers: MutableMap<String, CompletionHandler> = manager.callbacks, batch: Boolean = false) {
        // Registers the shared handler under uuid r along with a timeout future; batch also sets
        // an expected count of 2 and an empty collection list.
        handlers["r"] = handler
        manager.timeouts["r"] = CompletableFuture<Any>()
        if (batch) {
            manager.remainingCounts["r"] = 2
            manager.collectedEvents["r"] = mutableListOf()
        }
    }

    /**
     * Condenses each result to a short string, and message and conversation results include the
     * seq taken from the payload.
     */
    private fun summary(r: Any) = when (r) {
        is MessageResult -> "${r.message.text}:${r.message.seq}"
        is ConversationResult -> "${r.conversation.title}:${r.conversation.seq}"
        is ConversationRef -> "${r.conversation}:${r.seq}"
        is UserListResult -> "${r.users}"
        is UserResult -> r.user.name
        is SetStatusResult -> "${r.online}"
        is PublicConversationsResult -> "${r.conversations}"
        is MessengerError -> "${r.action} ${r.code} ${r.message}"
        else -> "$r"
    }

    private fun assertIdle() = assertEquals(listOf(0, 0, 0, 0, 0), listOf(manager.callbacks, manager.usersHandlers,
        manager.conversationsHandlers, manager.remainingCounts, manager.timeouts).map { it.size })

    @Test
    fun eachRequestEventGivesItsHandlerItsResultAndClearsItsTimeout() {
        // Each case registers a fresh request and answers it, so got receives exactly one result
        // per case, in order.
        cases.forEach { (name, on, obj) -> request(); event(name, obj, on) }
        assertEquals(listOf(13, 5, 15, 4, 3, 2, 18, 10, 17, 19, 6, 16, 9), got.map { (it as MessengerEvent).type })
        assertEquals(listOf(REMOVE_MESSAGE, EDIT_MESSAGE, SEND_MESSAGE, EDIT_CONVERSATION, CREATE_CONVERSATION, READ, TYPING,
            GET_SUBSCRIPTION_LIST, SUBSCRIBE, UNSUBSCRIBE, EDIT_USER, SET_STATUS, GET_PUBLIC_CONVERSATIONS), got.map { (it as MessengerEvent).action })
        // Read keeps the seq 5 from its object, while typing falls back to the payload seq 3.
        assertEquals(listOf("hi:3", "hi:3", "hi:3", "t:3", "t:3", "c:5", "c:3", "[1, 2]", "[1, 2]", "[1, 2]", "u", "true", "[c, d]"), got.map(::summary))
        assertIdle()
        // Answered requests never reach the listeners.
        assertTrue(heard.isEmpty())
    }

    @Test
    fun anUnreadableObjectFailsTheRequestWith10004() {
        // An array where an object is expected fails every case with code 10004 and still clears
        // the request.
        cases.forEach { (name, on) -> request(); event(name, "[]", on) }
        assertEquals(cases.map { 10004 }, got.map { (it as MessengerError).code })
        assertIdle()
    }

    @Test
    fun withoutARequestListenersHearEventsAndARemovedConversationReachesEveryListener() {
        // With no request id, sendMessage is heard by both listeners.
        event("onSendMessage", msg, "sendMessage", id = null)
        event("onRemoveConversation", """{"uuid":"c"}""", "removeConversation", id = null)
        // These unsolicited events reach no listener.
        listOf("onError", "onGetUser", "onGetConversation", "onRetransmitEvents", "onUnknown").forEach { event(it, "{}", id = null) }
        // Listener maps carry initiator, sequence and timestamp as Long values and type as an Int.
        val common = mapOf("initiator" to 7L, "sequence" to 3L, "timestamp" to 9L)
        val sent = mapOf("name" to "onSendMessage", "event" to common + mapOf("action" to "SEND_MESSAGE", "type" to 15, "uuid" to "m", "conversation" to "c", "text" to "hi"))
        // The removed conversation reports title null because its object has only a uuid.
        val removed = mapOf("name" to "onRemoveConversation", "event" to common + mapOf("action" to "REMOVE_CONVERSATION", "type" to 12, "uuid" to "c", "title" to null))
        assertEquals(listOf(sent, sent, removed, removed), heard)
        assertTrue(got.isEmpty())
    }

    @Test
    fun anErrorGoesToItsRequestsHandlerDroppingAListsBatch() {
        // A batched getUsers request, for which an error is passed on at once and the batch is
        // dropped.
        request(manager.usersHandlers, batch = true)
        // Code and description from the payload become the error's code and message.
        event("onError", "{}", "getUsers", more = ""","code":404,"description":"no"""")
        request()
        // Without a code or description, the error carries 0 and null.
        event("onError", "{}", "setStatus")
        assertEquals(listOf("GET_USERS 404 no", "SET_STATUS 0 null"), got.map(::summary))
        assertIdle()
    }

    @Test
    fun aListRequestGetsAllItsItemsAtTheLastWhileASingleGetIsAnsweredAtOnce() {
        request(manager.usersHandlers, batch = true)
        // This is the first of two expected items, so nothing is delivered and the timeout is
        // still pending.
        event("onGetUser", """{"id":1,"name":"a"}""", "getUsers")
        assertTrue(got.isEmpty() && manager.timeouts.isNotEmpty())
        // The second item completes the count, and the handler then gets both users.
        event("onGetUser", """{"id":2,"name":"b"}""", "getUsers")
        request()
        // getConversation is a single get, answered on its first event.
        event("onGetConversation", conv, "getConversation")
        request(manager.conversationsHandlers, batch = true)
        // A bad item in a batch fails the whole list request with 10004 and its message.
        event("onGetConversation", "[]", "getConversations")
        assertEquals(listOf("a", "b", "t:3", "GET_CONVERSATIONS 10004 Failed to process response."), got.map(::summary))
        assertIdle()
        // The collections are cleared as well, which assertIdle does not check.
        assertTrue(manager.collectedEvents.isEmpty())
    }

    @Test
    fun retransmittedEventsAreCollectedUpToTheCountThenDeliveredTogether() {
        // Wraps an inner event with seq 4 in onRetransmitEvents, declaring count 2 and the range 4
        // to 5.
        fun retransmit(name: String, obj: String) = event("onRetransmitEvents",
            """{"event":"$name","payload":{"on_incoming_event":"x","initiator":7,"seq":4,"timestamp":9,"object":$obj}}""",
            "retransmitEvents", more = ""","count":2,"from_seq":4,"to_seq":5""")
        request()
        // Prepares an empty collection for r, where the inner events are gathered.
        manager.collectedEvents["r"] = mutableListOf()
        retransmit("onSendMessage", msg)
        assertTrue(got.isEmpty())
        // The second event reaches the count of 2, so a single RetransmitResult holding both
        // decoded events is delivered.
        retransmit("onCreateConversation", conv)
        val result = got.removeAt(0) as RetransmitResult
        // Inner events keep their own seq 4, not the outer seq 3.
        assertEquals(listOf(RETRANSMIT_EVENTS, 4L, 5L, "hi:4", "t:4"), listOf(result.action, result.fromSeq, result.toSeq) + result.events.map(::summary))
        assertIdle()
        request()
        manager.collectedEvents["r"] = mutableListOf()
        // An unreadable inner event fails the request at once, without waiting for the count.
        retransmit("onEditMessage", "[]")
        assertEquals(listOf("RETRANSMIT_EVENTS 10004 Failed to process response."), got.map(::summary))
        // The failure also clears the callback, the collection and the count for r.
        assertTrue(manager.callbacks.isEmpty() && manager.collectedEvents.isEmpty() && manager.remainingCounts.isEmpty())
    }
}
