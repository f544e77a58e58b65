package callbacks;

import java.util.HashMap;

/** Receives each call-quality issue as an event map; handed in by the caller. */
public interface QualityListener {
    void onEvent(HashMap<String, Object> event);
}
