package ime;

import android.view.View;

public final class ImeCompat {
    private ImeCompat() {
    }

    public static void prepareView(View view) {
        // An input method attaches only to a focused view, so the view must be able to take focus, also by touch.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }
}
