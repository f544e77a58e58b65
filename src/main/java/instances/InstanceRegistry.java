package instances;

import pigeon.PigeonBinaryMessenger;
import pigeon.PigeonCodec;
import webview.InstanceManagerHolder;

/** What the pigeon APIs share: the caller's messenger, the instance manager and the codec. */
public class InstanceRegistry {
    public final InstanceManagerHolder manager = new InstanceManagerHolder();
    public final PigeonBinaryMessenger messenger;
    private final PigeonCodec codec = new PigeonCodec();

    public InstanceRegistry(PigeonBinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public PigeonCodec codec() {
        return codec;
    }
}
