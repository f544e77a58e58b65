package dispatch;

/** The call's media uses another codec than the one asked for. */
public class CodecMismatchIssue implements QualitySeverityIssue {
    public final QualitySeverity severity;
    public final String codec;

    public CodecMismatchIssue(QualitySeverity severity, String codec) {
        this.severity = severity;
        this.codec = codec;
    }
}
