package dispatch;

/** A call-quality issue the monitor raises; each kind carries its own severity and details. */
public interface QualitySeverityIssue {
}
