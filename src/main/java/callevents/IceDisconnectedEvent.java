/*
 * Reports ICE connection loss or recovery as a quality issue that carries only a severity level,
 * fixed at construction.
 */
package callevents;

import dispatch.QualitySeverity;
import dispatch.QualitySeverityIssue;

/** ICE connection lost or restored. */
public class IceDisconnectedEvent implements QualitySeverityIssue {
    public final QualitySeverity severity;

    public IceDisconnectedEvent(QualitySeverity severity) {
        this.severity = severity;
    }
}
