// Stands in for the call SDK's conference message base: `name` tells the message on the wire, and parsing as m0_2 gives the subclass it names.
package com.voximplant.sdk.internal.proto;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import java.lang.reflect.Type;

@JsonAdapter(m0_2.Picker.class)
public class m0_2 {
    public String name;

    public m0_2() {
    }

    public m0_2(String name) {
        this.name = name;
    }

    static final class Picker implements JsonDeserializer<m0_2> {
        @Override
        public m0_2 deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonElement name = json.isJsonObject() ? json.getAsJsonObject().get("name") : null;
            if (name == null || !name.isJsonPrimitive()) {
                throw new JsonParseException("not a conference message: " + json);
            }
            return c_2.NAME.equals(name.getAsString()) ? new c_2() : new m0_2(name.getAsString());
        }
    }
}
