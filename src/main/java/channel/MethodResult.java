package channel;

/** The reply to a channel method call: a value or an error. */
public interface MethodResult {
    void success(Object result);

    void error(String code, String message, Object details);
}
