package keys;

import entries.KeyEntry;
import java.util.ArrayList;

/** The key entries of a keyset, primary first. */
public class KeyList extends ArrayList<KeyEntry> {
}
