package work;

/** A token handed to a TokenClient; this code only passes it on. */
public class AuthToken {
}
