package recorder;

/** A recording's state; value is what the channel reports. */
public enum RecordingState {
    PAUSE(0), RECORD(1), STOP(2);

    public final int value;

    RecordingState(int value) {
        this.value = value;
    }
}
