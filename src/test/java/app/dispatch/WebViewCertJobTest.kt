/*
 * Checks DispatchTask job 29, which forwards a WebView client-certificate request to the Dart side
 * through the instance registry. The registry's sender is replaced by one that records each
 * channel and encoded message, so the exact bytes can be compared. When the client has no
 * identifier, the test checks ErrorReporter's last report instead.
 */
package app.dispatch

import android.webkit.ClientCertRequest
import android.webkit.WebView
import dart.ReplySink
import errors.ErrorReporter
import instances.InstanceRegistry
import java.nio.ByteBuffer
import java.security.Principal
import java.security.PrivateKey
import java.security.cert.X509Certificate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import webview.WebViewClientHolder
import webview.WebViewClientState

/** A29: the default case asks the Dart side for a client certificate, or reports the missing instance. */
@RunWith(RobolectricTestRunner::class)
class WebViewCertJobTest {
    private val sent = ArrayList<Pair<String, ByteBuffer>>()
    /**
     * The reply sink is ignored, and only what is sent is kept.
     */
    private val registry = InstanceRegistry { channel, message, _: ReplySink -> sent.add(channel to message) }
    private val client = WebViewClientHolder(WebViewClientState(registry))
    private val webView = WebView(RuntimeEnvironment.getApplication())
    private val request = object : ClientCertRequest() {
        override fun getKeyTypes(): Array<String>? = null
        override fun getPrincipals(): Array<Principal>? = null
        override fun getHost() = "example.org"
        override fun getPort() = 443
        override fun proceed(privateKey: PrivateKey?, chain: Array<X509Certificate>?) {}
        override fun ignore() {}
        override fun cancel() {}
    }

    @Test
    fun requestGoesOutOnTheCallersMessengerAsInstanceIdentifiers() {
        // Giving the client an identifier is what lets job 29 send at all. The second test skips
        // this step, and nothing goes out.
        registry.manager.identifierOf(client)
        DispatchTask(client, webView, request, 29).run()
        val (channel, message) = sent.single()
        assertEquals("dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest", channel)
        // A list of three longs: the client (0), then the WebView (1) and the request (2), added as they are sent.
        val id = { n: Int -> listOf<Byte>(4, n.toByte(), 0, 0, 0, 0, 0, 0, 0) }
        assertEquals(ByteBuffer.wrap((listOf<Byte>(12, 3) + id(0) + id(1) + id(2)).toByteArray()), message)
        // Both arguments stay registered after sending.
        assertTrue(registry.manager.contains(webView) && registry.manager.contains(request))
    }

    @Test
    fun unregisteredClientIsReportedAndNothingIsSent() {
        // No identifier was made for the client, so job 29 sends nothing and reports a
        // missing-instance error that names the callback.
        DispatchTask(client, webView, request, 29).run()
        assertTrue(sent.isEmpty())
        assertTrue(ErrorReporter.lastReport.startsWith("missing-instance-error: Callback to `WebViewClient.onReceivedClientCertRequest`"))
    }
}
