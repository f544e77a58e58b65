package manifest;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A manifest listing its streams (their locations) by stream key, in order. */
public final class StreamManifest {
    public final Map<Object, String> streams;

    public StreamManifest(Map<?, String> streams) {
        this.streams = Collections.unmodifiableMap(new LinkedHashMap<>(streams));
    }

    /** A manifest of only the streams whose key is in keys. */
    public StreamManifest copyWith(List<?> keys) {
        Map<Object, String> kept = new LinkedHashMap<>(streams);
        kept.keySet().retainAll(keys);
        return new StreamManifest(kept);
    }
}
