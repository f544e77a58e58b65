package playback;

/** The holder of a lock (an SdpHolder with a wake lock, or a MultiPurposeHandler with a Wi-Fi lock) that a lock command acts on. */
public class LockCommandHolder {
    public final Object target;

    public LockCommandHolder(Object target) {
        this.target = target;
    }
}
