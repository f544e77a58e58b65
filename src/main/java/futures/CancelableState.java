package futures;

/** A task entry's state once its run is to be cancelled. */
public final class CancelableState {
}
