package entries;

/** One key of a keyset. */
public class KeyEntry {
}
