package callbacks;

/** An error reported to a completion callback: a numeric code and a message. */
public class CallbackError {
    public final int code;
    public final String message;

    public CallbackError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
