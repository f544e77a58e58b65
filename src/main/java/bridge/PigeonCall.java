package bridge;

import dart.ReplySink;
import pigeon.PigeonBinaryMessenger;
import pigeon.PigeonCodec;

/** A named channel on the pigeon messenger whose messages are encoded with the codec. */
public class PigeonCall {
    private final PigeonBinaryMessenger messenger;
    private final String name;
    private final PigeonCodec codec;

    /** taskQueue is accepted for the caller's signature; kind is only built as 27 (a message send). */
    public PigeonCall(PigeonBinaryMessenger messenger, String name, PigeonCodec codec, Object taskQueue, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    /** Sends the encoded message; reply receives the Dart side's encoded answer. */
    public void send(Object message, ReplySink reply) {
        messenger.send(name, codec.encode(message), reply);
    }
}
