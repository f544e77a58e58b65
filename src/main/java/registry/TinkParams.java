package registry;

/** Parameters a keyset's primitive is built with. */
public class TinkParams {
}
