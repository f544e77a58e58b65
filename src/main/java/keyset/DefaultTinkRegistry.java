package keyset;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import registry.TinkParams;
import registry.TinkRegistry;

/** The registry of key parameters by key type. */
public class DefaultTinkRegistry implements TinkRegistry {
    public final Map<String, TinkParams> params = new ConcurrentHashMap<>();

    /** An unchangeable copy of the registrations as they are now. */
    public Map<String, TinkParams> snapshot() {
        return Map.copyOf(params);
    }
}
