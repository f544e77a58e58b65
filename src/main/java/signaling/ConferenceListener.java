package signaling;

/** A connection the signaling manager hears closing: the gateway connection or a conference connection. */
public interface ConferenceListener {
}
