// Stands in for the app's obfuscated Gson JSON object: a thin wrapper over Gson's JsonObject.
package com.google.gson;

public class p_2 {
    private final JsonObject object;

    p_2(JsonObject object) {
        this.object = object;
    }

    /** The member under name; a missing one throws q_2. */
    public m_2 q(String name) {
        JsonElement member = object.get(name);
        if (member == null) {
            throw new q_2("no member " + name + " in " + object, null);
        }
        return new m_2(member);
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
