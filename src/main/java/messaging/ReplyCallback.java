package messaging;

/** Receives the reply to a channel message. */
public interface ReplyCallback {
    void reply(Object message);
}
