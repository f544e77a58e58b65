/*
 * Encodes a message recursively into bytes: encode writes the root value, and writeValue emits a
 * type byte then the value's bytes, recursing into list items and map keys and values. writeSize
 * and writeLong give lengths and numbers their little-endian form, all gathered in one in-memory
 * stream that is then wrapped.
 */
package messaging;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * The standard binary message encoding: a type byte, then the value, little-endian. Sizes take one
 * byte below 254, else 254 and a uint16, or 255 and a uint32. A null message has no bytes.
 */
public class StandardCodec implements PayloadCodec {
    public static final StandardCodec INSTANCE = new StandardCodec();

    @Override
    public ByteBuffer encode(Object message) {
        if (message == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeValue(out, message);
        return ByteBuffer.wrap(out.toByteArray());
    }

    private static void writeValue(ByteArrayOutputStream out, Object value) {
        if (value == null) {
            out.write(0);
        } else if (value instanceof Boolean) {
            // true is tag 1 and false tag 2, with no further bytes; null above is tag 0 alone.
            out.write((Boolean) value ? 1 : 2);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            out.write(3);
            // Short and Byte widen to a four-byte int under the same tag 3; for example 258 writes
            // 3, 2, 1, 0, 0.
            writeLong(out, ((Number) value).intValue(), 4);
        } else if (value instanceof Long) {
            out.write(4);
            writeLong(out, (Long) value, 8);
        } else if (value instanceof Float || value instanceof Double) {
            out.write(6);
            // Pads with zeros until the position from the stream's start is a multiple of 8, so
            // the double is aligned; a root double writes its tag at 0, then seven zero bytes.
            // Float is widened to double.
            while (out.size() % 8 != 0) {
                out.write(0);
            }
            writeLong(out, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
        } else if (value instanceof CharSequence) {
            out.write(7);
            // The size counts UTF-8 bytes, not characters.
            writeBytes(out, value.toString().getBytes(StandardCharsets.UTF_8));
        } else if (value instanceof byte[]) {
            out.write(8);
            writeBytes(out, (byte[]) value);
        } else if (value instanceof List) {
            out.write(12);
            List<?> list = (List<?>) value;
            writeSize(out, list.size());
            for (Object item : list) {
                writeValue(out, item);
            }
        } else if (value instanceof Map) {
            out.write(13);
            Map<?, ?> map = (Map<?, ?>) value;
            writeSize(out, map.size());
            // Entries follow the map's iteration order, each key before its value.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(out, entry.getKey());
                writeValue(out, entry.getValue());
            }
        } else {
            // Any other type, such as a Set, aborts the whole encode.
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] bytes) {
        writeSize(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeSize(ByteArrayOutputStream out, int size) {
        // Example: 300 writes 254 then 44, 1; 70000 writes 255 then four bytes.
        if (size < 254) {
            out.write(size);
        } else if (size <= 0xffff) {
            out.write(254);
            writeLong(out, size, 2);
        } else {
            out.write(255);
            writeLong(out, size, 4);
        }
    }

    /** Writes the low count bytes of value, least significant first. */
    private static void writeLong(ByteArrayOutputStream out, long value, int count) {
        for (int i = 0; i < count; i++) {
            // write keeps only the low eight bits of its int, so each pass emits one byte.
            out.write((int) (value >>> (8 * i)));
        }
    }
}
