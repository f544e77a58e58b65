package messaging;

import android.graphics.Typeface;

/** Handed in with an emoji font load: told of the loaded font, or of the failure. */
public interface MessengerCallback {
    void onSuccess(Typeface font);

    void onFailure(Throwable error);
}
