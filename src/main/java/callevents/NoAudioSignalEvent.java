package callevents;

import dispatch.QualitySeverity;

/** No sound captured by the local microphone, or sound again. */
public class NoAudioSignalEvent {
    public final QualitySeverity severity;

    public NoAudioSignalEvent(QualitySeverity severity) {
        this.severity = severity;
    }
}
