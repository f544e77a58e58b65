package registry;

/** A registry that keyset states are built against. */
public interface TinkRegistry {
}
