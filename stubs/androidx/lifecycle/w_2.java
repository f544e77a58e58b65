// Stands in for androidx.lifecycle LiveData's postValue: a pending value handed to the main thread.
package androidx.lifecycle;

public class w_2 {
    /** Marks "no pending value". */
    public static final Object i = new Object();

    public final Object a = new Object();
    public volatile Object d = i;
    /** The value the last post delivered. */
    public volatile Object value;
    /** Moves the pending value into value and marks none pending. */
    public final Runnable h = () -> {
        Object next;
        synchronized (a) {
            next = d;
            d = i;
        }
        value = next;
    };
}
