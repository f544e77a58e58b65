package app.platform.bridge;

import messaging.CallHandler;

/** What a channel registers on the messenger: the channel and the handler of its calls. */
public class MessageHandler {
    public final MessageChannel channel;
    public final CallHandler handler;

    public MessageHandler(MessageChannel channel, CallHandler handler) {
        this.channel = channel;
        this.handler = handler;
    }
}
