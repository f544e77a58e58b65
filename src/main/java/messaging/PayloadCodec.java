package messaging;

import java.nio.ByteBuffer;

/** Turns a message into the bytes sent over a channel. */
public interface PayloadCodec {
    ByteBuffer encode(Object message);
}
