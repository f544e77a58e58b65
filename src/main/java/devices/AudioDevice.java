package devices;

/** An audio output route of a call. */
public enum AudioDevice {
    NONE, EARPIECE, WIRED_HEADSET, SPEAKER
}
