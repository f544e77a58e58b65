// Stand-in for Tink's internal primitive-set state: keeps the keyset, its entries, params and the applied registry snapshot.
package com.google.crypto.tink.internal;

public class p_2 {
    /** Parameters. */
    public Object a;
    /** The entry last handed in. */
    public Object b;
    /** The keyset. */
    public Object c;
    /** The registry snapshot last applied. */
    public Object d;
    /** The primitive in use, built once. */
    public Object e;
    /** The primary entry. */
    public Object f;

    /** Tink builds the primary's primitive here; the stand-in uses the primary entry itself. */
    public static Object c(Object registry, Object keyset, Object primary, Object params) {
        return primary;
    }

    public void e(Object snapshot) {
        d = snapshot;
    }
}
