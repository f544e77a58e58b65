package emoji;

/** How the emoji font is loaded: through its loader. */
public class EmojiFontConfig {
    public final FontLoader loader;

    public EmojiFontConfig(FontLoader loader) {
        this.loader = loader;
    }
}
