package webview;

import certs.CertificateCallbackHolder;
import dart.ReplySink;
import java.nio.ByteBuffer;

/** Takes the Dart side's reply to a pigeon message; only kind 17 is built: it goes to the certificate callback holder. */
public class ReplyHandler implements ReplySink {
    private final CertificateCallbackHolder holder;

    public ReplyHandler(int kind, CertificateCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public void reply(ByteBuffer message) {
        holder.reply = message;
    }
}
