package messaging;

/** The result handed to a method-call handler; answered as a {@link platform.ChannelResult}. */
public interface CallResult {
}
