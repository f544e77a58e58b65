package util;

public final class Messages {
    private Messages() {
    }

    /** The three parts joined, for the caller to append to. */
    public static StringBuilder buildMessage(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
