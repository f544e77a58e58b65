package app.dispatch;

import java.util.HashMap;
import java.util.Map;

/** What a call is placed with; customData goes to the server with the invite. */
public class CallSettings {
    public Map<String, Object> customData = new HashMap<>();
}
