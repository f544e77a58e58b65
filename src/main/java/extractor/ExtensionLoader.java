package extractor;

import java.lang.reflect.Constructor;

/** Finds an optional extractor extension by class name. */
public final class ExtensionLoader {
    private final String className;
    private final Class<?>[] parameterTypes;

    public ExtensionLoader(String className, Class<?>... parameterTypes) {
        this.className = className;
        this.parameterTypes = parameterTypes;
    }

    /** Throws ClassNotFoundException when the extension is not on the class path. */
    public Constructor<? extends ContainerExtractor> loadConstructor() throws ClassNotFoundException, NoSuchMethodException {
        return Class.forName(className).asSubclass(ContainerExtractor.class).getConstructor(parameterTypes);
    }
}
