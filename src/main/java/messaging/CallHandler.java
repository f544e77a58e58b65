package messaging;

/** Handles a method call arriving on a channel. */
public interface CallHandler {
    void onMethodCall(ChannelCall call, CallResult result);
}
