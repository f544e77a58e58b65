package callevents;

import dispatch.QualitySeverity;

/** Media latency level changed; value is the one-way latency in milliseconds. */
public class HighLatencyEvent {
    public final QualitySeverity severity;
    public final double value;

    public HighLatencyEvent(QualitySeverity severity, double value) {
        this.severity = severity;
        this.value = value;
    }
}
