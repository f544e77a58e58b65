package messaging;

import messenger.MessengerError;
import messenger.MessengerEvent;

/** Handed in with a messenger request: gets its result or its error. */
public interface CompletionHandler {
    void onResult(MessengerEvent result);

    void onError(MessengerError error);
}
