package app.dispatch;

/** Constraints for making an offer or answer; the connectivity check asks for none. */
public class MediaConstraints {
}
