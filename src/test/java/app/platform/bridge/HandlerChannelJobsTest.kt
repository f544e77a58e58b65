/*
 * Exercises MultiPurposeHandler in its platform-channel roles. These are answering a ChannelResult
 * through the main-thread dispatcher, registering channels with their codecs, encoding replies,
 * installing a delegate and starting share activities. Registration is observed through a
 * Messenger that stores each handler under its channel name. Results are observed through Answers,
 * which logs successes, errors as code:message and notImplemented, in call order. Robolectric's
 * main looper and shadow application flush posted work and expose the activities that were
 * started.
 */
package app.platform.bridge

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import callbacks.CallbackError
import dart.Messenger
import dart.ReplySink
import handlers.DelegatingHandler
import messaging.ChannelCall
import messaging.JsonCodec
import messaging.StandardCodec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import platform.ChannelResult
import runtime.MainThreadDispatcher
import share.ShareHelper
import share.ShareResultManager
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class HandlerChannelJobsTest {
    private class Answers : ChannelResult {
        val log = ArrayList<Any?>()
        override fun success(result: Any?) { log.add(result) }
        override fun error(code: String, message: String?, details: Any?) { log.add("$code:$message") }
        override fun notImplemented() { log.add("notImplemented") }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val registered = HashMap<String, MessageHandler>()
    private val messenger = Messenger { channel, handler -> registered[channel] = handler }

    /**
     * Copies the buffer's remaining bytes and advances its position, so each buffer can be read
     * only once.
     */
    private fun bytes(buffer: ByteBuffer?) = ByteArray(buffer!!.remaining()).also { buffer.get(it) }

    @Test // M3
    fun completionIsAnsweredOnTheDispatcherHandler() {
        val result = Answers()
        // Mode 3 posts both answers to the main looper, so nothing is logged until the looper is
        // idled. Then the success, null, comes before the error.
        val handler = MultiPurposeHandler(3, MainThreadDispatcher(), result)
        handler.onSuccess()
        handler.onError(CallbackError(7, "busy"))
        assertEquals(0, result.log.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(null, "7:busy"), result.log)
    }

    @Test // M23, M7, M24
    fun channelsRegisterOnTheMessengerAndRepliesUseTheirCodec() {
        // The messenger-only constructor registers flutter/platform, and the one that also takes a
        // PackageManager registers flutter/processtext.
        MultiPurposeHandler(messenger)
        MultiPurposeHandler(messenger, app.packageManager)
        val platform = registered["flutter/platform"]!!
        val processText = registered["flutter/processtext"]!!
        assertSame(JsonCodec.INSTANCE, platform.channel.codec)
        assertSame(StandardCodec.INSTANCE, processText.channel.codec)
        val noDelegate = Answers()
        // While no delegate is set, a platform call is answered notImplemented.
        platform.handler.onMethodCall(ChannelCall("SystemNavigator.pop", null), noDelegate)
        assertEquals(listOf("notImplemented"), noDelegate.log)

        val sent = ArrayList<ByteBuffer?>()
        val sink = ReplySink { sent.add(it) }
        // Mode 8 replies through the sink with the channel's codec: JSON text for the platform
        // channel and standard binary for processtext.
        MultiPurposeHandler(8, sink, platform, false).reply(mapOf("a" to listOf(1, "x")))
        MultiPurposeHandler(8, sink, processText, false).reply(mapOf("k" to 1.5))
        assertEquals("{\"a\":[1,\"x\"]}", String(bytes(sent[0])))
        // map, 1 entry, string "k", double (aligned to 8), 1.5 little-endian
        val standard = byteArrayOf(13, 1, 7, 1, 'k'.code.toByte(), 6, 0, 0, 0, 0, 0, 0, 0, 0, 0xF8.toByte(), 0x3F)
        assertArrayEquals(standard, bytes(sent[1]))

        val delegating = platform.handler as DelegatingHandler
        // Building a handler from a View and the delegating handler installs the new handler as
        // that delegate.
        val scribe = MultiPurposeHandler(View(app), null, delegating)
        assertSame(scribe, delegating.delegate)
    }

    @Test // M11: share, shareFiles, unavailable marker
    fun shareCallsStartTheChooser() {
        val manager = ShareResultManager()
        val handler = MultiPurposeHandler(ShareHelper(app), manager)
        val first = Answers()
        // share wraps an ACTION_SEND text intent in a chooser and starts it with
        // FLAG_ACTIVITY_NEW_TASK, because the app context is not an activity. It keeps the
        // caller's result as the pending callback.
        handler.onMethodCall(ChannelCall("share", mapOf("text" to "hello", "subject" to "hi")), first)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertTrue(chooser.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "hello", "hi"),
            listOf(text.action, text.type, text.getStringExtra(Intent.EXTRA_TEXT), text.getStringExtra(Intent.EXTRA_SUBJECT)))
        assertSame(first, manager.callback)

        val args = mapOf("paths" to listOf("/tmp/a.png", "/tmp/b.jpg"), "mimeTypes" to listOf("image/png", "image/jpeg"))
        // A second share while the first is still pending answers the first result with the
        // unavailable marker, then starts its own chooser.
        handler.onMethodCall(ChannelCall("shareFiles", args), Answers())
        assertEquals(listOf("dev.fluttercommunity.plus/share/unavailable"), first.log)
        val files = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, files.action)
        assertEquals("image/*", files.type)
        assertEquals(listOf(Uri.fromFile(File("/tmp/a.png")), Uri.fromFile(File("/tmp/b.jpg"))),
            files.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test // M11: unknown method, failure, non-map arguments
    fun shareRefusalsAndFailures() {
        val manager = ShareResultManager()
        val handler = MultiPurposeHandler(ShareHelper(app), manager)
        val unknown = Answers()
        // Method names other than the share calls get notImplemented.
        handler.onMethodCall(ChannelCall("shareXFiles", emptyMap<String, Any>()), unknown)
        assertEquals(listOf("notImplemented"), unknown.log)
        val failed = Answers()
        // A share without text is answered with an error entry that starts with Share failed. The
        // manager is then marked as called back and its callback is cleared.
        handler.onMethodCall(ChannelCall("share", emptyMap<String, Any>()), failed)
        assertTrue((failed.log.single() as String).startsWith("Share failed:"))
        assertTrue(manager.isCalledBack.get())
        assertEquals(null, manager.callback)
        // Arguments that are not a map throw IllegalArgumentException instead of being answered.
        val refused = runCatching { handler.onMethodCall(ChannelCall("share", "hello"), Answers()) }
        assertTrue(refused.exceptionOrNull() is IllegalArgumentException)
    }
}
