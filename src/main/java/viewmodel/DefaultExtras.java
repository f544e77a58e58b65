package viewmodel;

/** The extras a view model is created with when the caller gives none. */
public class DefaultExtras {
}
