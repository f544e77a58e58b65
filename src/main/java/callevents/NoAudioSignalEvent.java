package callevents;

import dispatch.QualitySeverity;
import dispatch.QualitySeverityIssue;

/** No sound captured by the local microphone, or sound again. */
public class NoAudioSignalEvent implements QualitySeverityIssue {
    public final QualitySeverity severity;

    public NoAudioSignalEvent(QualitySeverity severity) {
        this.severity = severity;
    }
}
