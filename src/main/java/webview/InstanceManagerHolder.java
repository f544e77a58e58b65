package webview;

import java.util.IdentityHashMap;
import java.util.Map;

/** The instances shared with the Dart side, each under its identifier. */
public class InstanceManagerHolder {
    private final Map<Object, Long> identifiers = new IdentityHashMap<>();
    private long nextIdentifier;

    public synchronized boolean contains(Object instance) {
        return identifiers.containsKey(instance);
    }

    /** The identifier held for instance; an instance not held yet is added under the next one. */
    public synchronized long identifierOf(Object instance) {
        return identifiers.computeIfAbsent(instance, k -> nextIdentifier++);
    }
}
