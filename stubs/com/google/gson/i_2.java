// Stands in for the app's obfuscated Gson mapper, configured with the SDK's message names: a thin wrapper over real Gson (class first, then value/text).
package com.google.gson;

import com.voximplant.sdk.internal.proto.O_2;
import com.voximplant.sdk.internal.proto.V_2;
import com.voximplant.sdk.internal.proto.c_2;
import com.voximplant.sdk.internal.proto.f0_2;
import com.voximplant.sdk.internal.proto.g0_2;
import com.voximplant.sdk.internal.proto.h0_2;
import com.voximplant.sdk.internal.proto.i0_2;
import com.voximplant.sdk.internal.proto.j0_2;
import com.voximplant.sdk.internal.proto.k0_2;
import com.voximplant.sdk.internal.proto.m0_2;
import com.voximplant.sdk.internal.proto.n0_2;
import com.voximplant.sdk.internal.proto.n_2;
import com.voximplant.sdk.internal.proto.o;
import com.voximplant.sdk.internal.proto.r0_2;
import com.voximplant.sdk.internal.proto.r_2;
import com.voximplant.sdk.internal.proto.u0_2;
import com.voximplant.sdk.internal.proto.u_2;
import java.util.HashMap;
import java.util.Map;

public class i_2 {
    /** Wire name -> message class. Frames and signaling messages carry the name in "a", conference messages in "name". */
    private static final Map<String, Class<?>> NAMED = new HashMap<>();

    static {
        NAMED.put("message", k0_2.class);
        NAMED.put("lastRx", j0_2.class);
        NAMED.put("session", i0_2.class);
        NAMED.put("ack", f0_2.class);
        NAMED.put("seqResend", g0_2.class);
        NAMED.put("resend", h0_2.class);
        NAMED.put("pong", u_2.class);
        NAMED.put("loginSuccessful", O_2.class);
        NAMED.put("refreshOauthTokenSuccessful", V_2.class);
        NAMED.put("messengerEvent", r0_2.class);
        NAMED.put("__createPC", com.voximplant.sdk.internal.proto.q_2.class);
        NAMED.put("__connectionFailed", n_2.class);
        NAMED.put("__connectionSuccessful", o.class);
        NAMED.put("__destroyPC", r_2.class);
        NAMED.put("__reconnect", com.voximplant.sdk.internal.proto.p_2.class);
        NAMED.put("connected", c_2.class);
    }

    private final Gson gson = new Gson();

    /** Writes value as JSON text, using type's adapter. */
    public String h(Class<?> type, Object value) {
        return gson.toJson(value, type);
    }

    /**
     * Parses json as type. For a message type, a known name in the JSON gives the class it names,
     * which must be type or a subtype of it; an unknown or missing name gives type itself.
     * Malformed JSON, or a name of another type, throws q_2.
     */
    public Object b(Class<?> type, String json) {
        try {
            JsonElement tree = JsonParser.parseString(json);
            String key = m0_2.class.isAssignableFrom(type) ? "name"
                    : n0_2.class.isAssignableFrom(type) || u0_2.class.isAssignableFrom(type) ? "a" : null;
            JsonElement name = key != null && tree.isJsonObject() ? tree.getAsJsonObject().get(key) : null;
            Class<?> named = name != null && name.isJsonPrimitive() ? NAMED.get(name.getAsString()) : null;
            if (named != null && !type.isAssignableFrom(named)) {
                throw new q_2(name.getAsString() + " is not a " + type.getSimpleName(), null);
            }
            return gson.fromJson(tree, named != null ? named : type);
        } catch (JsonParseException e) {
            throw new q_2(e.getMessage(), e);
        }
    }
}
