package dispatch;

import app.dispatch.Endpoint;
import app.dispatch.RemoteVideoStream;

/** No video arrives on an endpoint's video stream, or it arrives again. */
public class NoVideoReceivedIssue implements QualitySeverityIssue {
    public final QualitySeverity severity;
    public final RemoteVideoStream stream;
    public final Endpoint endpoint;

    public NoVideoReceivedIssue(QualitySeverity severity, RemoteVideoStream stream, Endpoint endpoint) {
        this.severity = severity;
        this.stream = stream;
        this.endpoint = endpoint;
    }
}
