/*
 * Reports local video sent below its target size as a quality issue. The target and actual width
 * and height are kept side by side, so a listener can compare them: for example, a 1280 by 720
 * target against 640 by 360 actually sent.
 */
package callevents;

import dispatch.QualitySeverity;
import dispatch.QualitySeverityIssue;

/** Local video is sent smaller than its target size (all sizes 0 when cleared). */
public class LocalVideoDegradationEvent implements QualitySeverityIssue {
    public final QualitySeverity severity;
    public final int targetWidth;
    public final int targetHeight;
    public final int actualWidth;
    public final int actualHeight;

    public LocalVideoDegradationEvent(QualitySeverity severity, int targetWidth, int targetHeight,
            int actualWidth, int actualHeight) {
        this.severity = severity;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.actualWidth = actualWidth;
        this.actualHeight = actualHeight;
    }
}
