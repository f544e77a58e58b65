/*
 * Turns a message into a ByteBuffer of UTF-8 JSON text using org.json's wrap, for sending over a
 * channel.
 */
package messaging;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

/** Encodes a message as UTF-8 JSON text; a null message has no bytes. */
public class JsonCodec implements PayloadCodec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    @Override
    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        // wrap gives null for values it can't convert, reported as IllegalArgumentException.
        Object json = JSONObject.wrap(message);
        if (json == null) {
            throw new IllegalArgumentException("Not JSON encodable: " + message);
        }
        // A bare string is quoted, so hi encodes as "hi" with its quotes.
        String text = json instanceof String ? JSONObject.quote((String) json) : json.toString();
        return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
    }
}
