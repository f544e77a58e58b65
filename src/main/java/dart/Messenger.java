package dart;

import app.platform.bridge.MessageHandler;

/** The host's messenger: delivers a channel's incoming messages to the handler registered for it. */
public interface Messenger {
    void setMessageHandler(String channel, MessageHandler handler);
}
