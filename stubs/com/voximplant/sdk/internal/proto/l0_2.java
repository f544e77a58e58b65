// Stands in for the call SDK's header-map helper used when building signaling messages.
package com.voximplant.sdk.internal.proto;

import java.util.LinkedHashMap;
import java.util.Map;

public final class l0_2 {
    private l0_2() {
    }

    /** A new map of the entries' String forms; null gives an empty map. */
    public static Map<String, String> a(Map<?, ?> m) {
        Map<String, String> out = new LinkedHashMap<>();
        if (m != null) {
            for (Map.Entry<?, ?> e : m.entrySet()) {
                out.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return out;
    }
}
