/*
 * Fails a compress request through its result with the given code and message and null details.
 */
package compress;

/** Error answers to compress requests. */
public final class CompressReplies {
    private CompressReplies() {
    }

    public static void replyError(CompressRequest request, String code, String message) {
        request.result.error(code, message, null);
    }
}
