// Stands in for the app's obfuscated Gson mapper: a thin wrapper over real Gson (class first, then value/text).
package com.google.gson;

public class i_2 {
    private final Gson gson = new Gson();

    /** Writes value as JSON text, using type's adapter. */
    public String h(Class<?> type, Object value) {
        return gson.toJson(value, type);
    }

    /** Parses json as type; malformed JSON throws q_2. */
    public Object b(Class<?> type, String json) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new q_2(e.getMessage(), e);
        }
    }
}
