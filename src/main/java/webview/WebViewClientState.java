package webview;

import instances.InstanceRegistry;

/** The WebView client's pigeon API: the registry its messages go through. */
public class WebViewClientState {
    public final InstanceRegistry registry;

    public WebViewClientState(InstanceRegistry registry) {
        this.registry = registry;
    }
}
