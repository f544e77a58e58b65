package runtime;

/** Hands out the ids of the tracks a reader creates. */
public interface TrackIdSource {
}
