package webview;

/** A WebView client whose callbacks go to the Dart side through its state. */
public class WebViewClientHolder {
    public final WebViewClientState state;

    public WebViewClientHolder(WebViewClientState state) {
        this.state = state;
    }
}
