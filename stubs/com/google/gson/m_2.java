// Stands in for the app's obfuscated Gson JSON element: a thin wrapper over Gson's JsonElement whose getters throw q_2 on a wrong shape.
package com.google.gson;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.util.function.Function;

@JsonAdapter(m_2.Adapter.class)
public class m_2 {
    final JsonElement element;

    m_2(JsonElement element) {
        this.element = element;
    }

    private <T> T as(Function<JsonElement, T> read) {
        try {
            return read.apply(element);
        } catch (RuntimeException e) {
            throw new q_2("unexpected JSON " + element + ": " + e.getMessage(), e);
        }
    }

    public p_2 m() {
        return new p_2(as(JsonElement::getAsJsonObject));
    }

    public k_2 l() {
        return new k_2(as(JsonElement::getAsJsonArray));
    }

    public String o() {
        return as(JsonElement::getAsString);
    }

    public long n() {
        return as(JsonElement::getAsLong);
    }

    public boolean k() {
        return as(JsonElement::getAsBoolean);
    }

    /** The element as JSON text. */
    @Override
    public String toString() {
        return element.toString();
    }

    static final class Adapter extends TypeAdapter<m_2> {
        @Override
        public void write(JsonWriter out, m_2 value) throws IOException {
            out.jsonValue(value.element.toString());
        }

        @Override
        public m_2 read(JsonReader in) {
            return new m_2(JsonParser.parseReader(in));
        }
    }
}
