package dispatch;

import app.dispatch.AudioStream;
import app.dispatch.Endpoint;

/** No audio arrives on an endpoint's audio stream, or it arrives again. */
public class NoAudioReceivedIssue implements QualitySeverityIssue {
    public final QualitySeverity severity;
    public final AudioStream stream;
    public final Endpoint endpoint;

    public NoAudioReceivedIssue(QualitySeverity severity, AudioStream stream, Endpoint endpoint) {
        this.severity = severity;
        this.stream = stream;
        this.endpoint = endpoint;
    }
}
