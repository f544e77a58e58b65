package messaging;

import app.platform.bridge.MessageChannel;
import app.platform.bridge.MessageHandler;
import dart.Messenger;

/** A named channel on the host's messenger whose call handler is registered under the channel name. */
public class ChannelConnection extends MessageChannel {
    private final Messenger messenger;
    private final String name;

    /** taskQueue is accepted for the caller's signature; handlers are registered without one. */
    public ChannelConnection(Messenger messenger, String name, PayloadCodec codec, Object taskQueue) {
        super(codec);
        this.messenger = messenger;
        this.name = name;
    }

    public void setHandler(CallHandler handler) {
        messenger.setMessageHandler(name, new MessageHandler(this, handler));
    }
}
