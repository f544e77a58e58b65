package values;

/** Holds the value its listeners are told. */
public class ValueSource {
    public volatile Object value;

    public ValueSource(Object value) {
        this.value = value;
    }
}
