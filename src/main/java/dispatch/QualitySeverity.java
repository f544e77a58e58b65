package dispatch;

/** How bad a call-quality issue is, from none to critical. */
public enum QualitySeverity {
    NONE,
    MINOR,
    MAJOR,
    CRITICAL
}
