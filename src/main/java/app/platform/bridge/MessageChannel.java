package app.platform.bridge;

import messaging.PayloadCodec;

/** A channel and the codec its messages use. */
public class MessageChannel {
    public final PayloadCodec codec;

    public MessageChannel(PayloadCodec codec) {
        this.codec = codec;
    }
}
