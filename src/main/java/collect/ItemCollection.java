package collect;

import java.util.ArrayList;

/** A plain list of items. */
public class ItemCollection extends ArrayList<Object> {
}
