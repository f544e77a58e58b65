package keyset;

import keystate.TinkContext;

/** Updates the keyset state of its context. */
public class TinkKeysetHandler {
    public final TinkContext context;

    public TinkKeysetHandler(TinkContext context) {
        this.context = context;
    }
}
