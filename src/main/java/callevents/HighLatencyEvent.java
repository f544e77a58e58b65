package callevents;

import dispatch.QualitySeverity;
import dispatch.QualitySeverityIssue;

/** Media latency level changed; value is the one-way latency in milliseconds. */
public class HighLatencyEvent implements QualitySeverityIssue {
    public final QualitySeverity severity;
    public final double value;

    public HighLatencyEvent(QualitySeverity severity, double value) {
        this.severity = severity;
        this.value = value;
    }
}
