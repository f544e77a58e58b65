package channels;

/** Receives a successful result. */
public interface ResultCallback {
    void success(Object result);
}
