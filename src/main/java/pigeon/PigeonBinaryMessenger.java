package pigeon;

import dart.ReplySink;
import java.nio.ByteBuffer;

/** The host's binary messenger, handed in by the caller: sends an encoded message on a channel to the Dart side. */
public interface PigeonBinaryMessenger {
    void send(String channel, ByteBuffer message, ReplySink reply);
}
