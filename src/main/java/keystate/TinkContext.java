package keystate;

import com.google.crypto.tink.internal.p_2;
import registry.TinkRegistry;

/** A keyset's primitive-set state and the registry it is built against. */
public class TinkContext {
    public final p_2 primitiveSet;
    public final TinkRegistry registry;

    public TinkContext(p_2 primitiveSet, TinkRegistry registry) {
        this.primitiveSet = primitiveSet;
        this.registry = registry;
    }
}
