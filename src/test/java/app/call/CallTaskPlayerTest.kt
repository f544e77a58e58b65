/*
 * Checks the CallTask opcodes that route a payload to player, renderer, channel-result and
 * call-state targets. Each test runs the task directly and records what the target receives. The
 * player tests share one PlayerSession, whose video-event, event and analytics lambdas append to
 * the lists below. They also share one SecureStorageHolder, which wraps that session through a
 * PlayerListener.
 */
package app.call

import analytics.EmptyEvent
import android.os.Looper
import app.dispatch.CallManager
import app.dispatch.CallSession
import app.platform.bridge.MultiPurposeHandler
import app.platform.bridge.SecureStorageHolder
import callbacks.CallbackError
import callbacks.CompletionCallback
import callbacks.StampedTask
import channels.ResultCallback
import gateway.GatewayConnection
import media.FrameSize
import media.TrackFormat
import platform.ChannelResult
import player.DecoderReuse
import player.DecoderStats
import player.EventStamp
import player.FrameSizeEvent
import player.PlaybackQueue
import player.PlayerAnalytics
import player.PlayerListener
import player.PlayerSession
import player.VideoEvent
import plugin.EventForwarder
import plugin.EventStreamHandler
import plugin.PlatformChannel
import results.PendingReply
import runtime.MainThreadDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A channel result handed in by a caller: keeps each success value and each error code. */
class RecordingResult : ChannelResult {
    val values = ArrayList<Any?>()
    val errors = ArrayList<String>()
    override fun success(result: Any?) { values.add(result) }
    /**
     * Only the code is kept; message and details are dropped, and notImplemented is stored as a
     * code of its own.
     */
    override fun error(code: String, message: String?, details: Any?) { errors.add(code) }
    override fun notImplemented() { errors.add("notImplemented") }
}

@RunWith(RobolectricTestRunner::class)
class CallTaskPlayerTest {
    private val videoEvents = ArrayList<VideoEvent?>()
    private val events = ArrayList<Pair<Int, Any?>>()
    /**
     * Analytics calls as stamp, numeric id and event, in the order PlayerAnalytics makes them.
     */
    private val analytics = ArrayList<Triple<EventStamp, Int, Any?>>()
    private val queue = PlaybackQueue()
    private val session = PlayerSession({ videoEvents.add(it) }, { id, e -> events.add(id to e) },
        PlayerAnalytics(queue) { s, id, e -> analytics.add(Triple(s, id, e)) })
    private val holder = SecureStorageHolder(PlayerListener(session), null)

    @Test
    fun rendererSizeGoesToSizeListener() {
        val sizes = ArrayList<FrameSize?>()
        // Opcode 0 on a handler passes the frame size to the RendererHost set as its delegate.
        val handler = MultiPurposeHandler(0, false).apply { delegate = RendererHost { sizes.add(it) } }
        val size = FrameSize(640, 480)
        CallTask(0, handler, size).run()
        assertEquals(listOf(size), sizes)
    }

    @Test
    fun playerEvents() {
        val event = VideoEvent()
        // Opcode 1 delivers the event to the session's video-event lambda. Opcode 2 below stores
        // the size on the session and raises one event, with id 25, wrapping it.
        CallTask(1, holder, event).run()
        assertEquals(listOf(event), videoEvents)

        val size = FrameSize(320, 240)
        CallTask(2, holder, size).run()
        assertSame(size, session.frameSize)
        assertEquals(25, events.single().first)
        assertSame(size, (events.single().second as FrameSizeEvent).size)
    }

    @Test
    fun videoFormatAndDecoderStats() {
        val format = TrackFormat("video/avc", null, -1, -1)
        // This constructor takes no opcode. With a holder, a format and a DecoderReuse, it stores
        // the format and logs analytics id 1017 with an EmptyEvent of type 4.
        CallTask(holder, format, DecoderReuse()).run()
        assertSame(format, session.videoFormat)
        assertEquals(1017, analytics.single().second)
        assertEquals(4, (analytics.single().third as EmptyEvent).type)

        // Giving the queue a reading period lets the stats stamp be checked against it. Opcode 4
        // then logs id 1020 with a StampedTask carrying that stamp and the stats, and clears the
        // stored video format.
        queue.readingId = source.PeriodId()
        val stats = DecoderStats()
        CallTask(4, holder, stats).run()
        val (stamp, id, sent) = analytics[1]
        assertEquals(1020, id)
        assertSame(queue.readingId, stamp.period)
        sent as StampedTask
        assertSame(stamp, sent.stamp)
        assertSame(stats, sent.stats)
        assertNull(session.videoFormat)
    }

    @Test
    fun resultsGetPayload() {
        val got = ArrayList<Any?>()
        // Opcode 6 with a null target drops its payload without failing, so only "a" reaches the
        // callback.
        CallTask(6, ResultCallback { got.add(it) }, "a").run()
        CallTask(6, null, "dropped").run()
        assertEquals(listOf<Any?>("a"), got)

        val result = RecordingResult()
        val map = hashMapOf<String, Any?>("k" to 1)
        // Opcodes 7, 9, 10 and 11 each end in result.success. The EventStreamHandler without a
        // sink adds nothing, so four values are recorded, not five.
        CallTask(7, PlatformChannel(result), map).run()
        CallTask(9, EventForwarder(result), map).run()
        CallTask(10, EventStreamHandler().apply { sink = result }, map).run()
        CallTask(10, EventStreamHandler(), map).run()
        CallTask(11, PendingReply(result), "r").run()
        assertEquals(listOf(map, map, map, "r"), result.values)
    }

    @Test
    fun callStateErrors() {
        val codes = ArrayList<Int>()
        val notifier = SecureStorageHolder(object : CompletionCallback {
            override fun onSuccess() {}
            override fun onError(error: CallbackError) { codes.add(error.code) }
        }, null)
        val call = CallSession(CallManager(), "c1", GatewayConnection(null), null) {}
        val result = RecordingResult()
        val handler = MultiPurposeHandler(0, result, MainThreadDispatcher(), false)
        // State 4 yields code 8 and state 3 yields code 3. Both reach the CompletionCallback as
        // numbers and the channel result as strings.
        for (state in listOf(4, 3)) {
            call.state = state
            CallTask(12, call, notifier).run()
            CallTask(13, call, handler).run()
        }
        // Idling the main looper runs anything the dispatcher posted there before both lists are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(8, 3), codes)
        assertEquals(listOf("8", "3"), result.errors)
    }
}
