package ime;

/** What text input is sent to. */
public interface ImeTarget {
}
