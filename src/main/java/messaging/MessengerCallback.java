package messaging;

/** Handed in with an emoji font load: told when the load fails. */
public interface MessengerCallback {
    void onFailure(Throwable error);
}
