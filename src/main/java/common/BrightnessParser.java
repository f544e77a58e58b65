/*
 * Maps the encoded Brightness names to int codes: LIGHT is 1 and DARK is 2.
 */
package common;

public final class BrightnessParser {
    public static final int LIGHT = 1;
    public static final int DARK = 2;

    private BrightnessParser() {
    }

    /** Codes start at 1, so 0 stays free for "not given". */
    public static int parse(String encodedName) throws NoSuchFieldException {
        switch (encodedName) {
            case "Brightness.light":
                return LIGHT;
            case "Brightness.dark":
                return DARK;
            // Any other string, including a differently cased name, throws instead of falling back
            // to a default code.
            default:
                throw new NoSuchFieldException("No such Brightness: " + encodedName);
        }
    }
}
