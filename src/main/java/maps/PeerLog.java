package maps;

import java.util.HashMap;

/** Builds the one-entry maps that event maps start from. */
public final class PeerLog {
    private PeerLog() {
    }

    public static HashMap<String, Object> mapOf(String key, String value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
