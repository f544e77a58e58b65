package dart;

import java.nio.ByteBuffer;

/** Sends the encoded reply to a channel message back to the host. */
public interface ReplySink {
    void reply(ByteBuffer message);
}
