package collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class ImmutableLists {
    private ImmutableLists() {
    }

    /** An unmodifiable copy; later changes to items do not show in it. */
    public static List<Object> copyOf(Collection<?> items) {
        return Collections.unmodifiableList(new ArrayList<>(items));
    }
}
