package keys;

/** Gives the current key list of a keyset. */
public interface KeysetSource {
    KeyList keyList();
}
