package helpers;

import java.util.HashMap;

public final class JsonUtils {
    private JsonUtils() {
    }

    /** A builder holding the three parts in order, for the caller to append to. */
    public static StringBuilder builderOf(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /** Puts width under widthKey and height under heightKey. */
    public static void putSize(int width, HashMap<String, Object> map, String widthKey, int height, String heightKey) {
        map.put(widthKey, width);
        map.put(heightKey, height);
    }
}
