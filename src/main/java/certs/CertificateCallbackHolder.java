package certs;

import java.nio.ByteBuffer;

/** The callback of a client certificate request (only kind 6 is built): keeps the Dart side's encoded reply. */
public class CertificateCallbackHolder {
    public volatile ByteBuffer reply;

    public CertificateCallbackHolder(int kind) {
    }
}
