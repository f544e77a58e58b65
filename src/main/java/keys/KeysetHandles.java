package keys;

import entries.KeyEntry;
import java.util.List;

/** A fixed keyset: the key entries it was built from. */
public final class KeysetHandles {
    public final List<KeyEntry> keys;

    private KeysetHandles(List<KeyEntry> keys) {
        this.keys = keys;
    }

    public static KeysetHandles fromKeyList(KeyList keyList) {
        return new KeysetHandles(List.copyOf(keyList));
    }
}
