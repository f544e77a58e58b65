package callevents;

import dispatch.QualitySeverity;
import dispatch.QualitySeverityIssue;

/** Packet loss level changed; value is the lost share of packets, 0 to 1. */
public class PacketLossEvent implements QualitySeverityIssue {
    public final QualitySeverity severity;
    public final double value;

    public PacketLossEvent(QualitySeverity severity, double value) {
        this.severity = severity;
        this.value = value;
    }
}
