package args;

import android.webkit.ClientCertRequest;
import android.webkit.WebView;
import java.util.Arrays;
import java.util.List;
import webview.InstanceManagerHolder;
import webview.WebViewClientHolder;

public final class WebViewCertificateRequester {
    private WebViewCertificateRequester() {
    }

    /** The request's arguments: the client, the WebView and the request, as the identifiers the instance manager holds for them. */
    public static List<Long> buildArgs(WebViewClientHolder client, WebView webView, ClientCertRequest request) {
        InstanceManagerHolder manager = client.state.registry.manager;
        return Arrays.asList(manager.identifierOf(client), manager.identifierOf(webView), manager.identifierOf(request));
    }
}
