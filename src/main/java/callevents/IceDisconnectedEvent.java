package callevents;

import dispatch.QualitySeverity;

/** ICE connection lost or restored. */
public class IceDisconnectedEvent {
    public final QualitySeverity severity;

    public IceDisconnectedEvent(QualitySeverity severity) {
        this.severity = severity;
    }
}
