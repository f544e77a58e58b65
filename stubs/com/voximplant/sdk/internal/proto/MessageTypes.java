// Stands in for the call SDK's Gson set-up for its messages: the wire name in a message picks the class it parses as.
package com.voximplant.sdk.internal.proto;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class MessageTypes implements TypeAdapterFactory {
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
        NAMED.put("__createPC", q_2.class);
        NAMED.put("__connectionFailed", n_2.class);
        NAMED.put("__connectionSuccessful", o.class);
        NAMED.put("__destroyPC", r_2.class);
        NAMED.put("__reconnect", p_2.class);
        NAMED.put("connected", c_2.class);
    }

    /** A Gson that parses a message type as the subclass its wire name gives. */
    public static Gson gson() {
        return new GsonBuilder().registerTypeAdapterFactory(new MessageTypes()).create();
    }

    /**
     * For a message type, a known name in the JSON gives the class it names, which must be the type or a subtype
     * of it; an unknown or missing name gives the type itself. A name of another type throws JsonParseException.
     */
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> raw = type.getRawType();
        String key = m0_2.class.isAssignableFrom(raw) ? "name"
                : n0_2.class.isAssignableFrom(raw) || u0_2.class.isAssignableFrom(raw) ? "a" : null;
        if (key == null) {
            return null;
        }
        TypeAdapter<T> own = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                own.write(out, value);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T read(JsonReader in) {
                JsonElement tree = JsonParser.parseReader(in);
                JsonElement name = tree.isJsonObject() ? tree.getAsJsonObject().get(key) : null;
                Class<?> named = name != null && name.isJsonPrimitive() ? NAMED.get(name.getAsString()) : null;
                if (named == null || named == raw) {
                    return own.fromJsonTree(tree);
                }
                if (!raw.isAssignableFrom(named)) {
                    throw new JsonParseException(name.getAsString() + " is not a " + raw.getSimpleName());
                }
                return (T) gson.getAdapter(named).fromJsonTree(tree);
            }
        };
    }
}
