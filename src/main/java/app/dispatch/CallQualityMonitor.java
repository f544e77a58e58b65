package app.dispatch;

import com.voximplant.sdk.internal.q_2;
import dispatch.LocalVideoStats;
import dispatch.QualityEventListener;
import dispatch.QualityMetric;
import dispatch.QualitySeverity;
import dispatch.StatsSnapshot;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Watches the statistics of one call for quality issues. CallTask 28 analyses each snapshot on
 * the executor and CallTask 29 the ICE state; both lock on this object and post to the listener
 * only when a metric's level changes.
 */
public class CallQualityMonitor {
    public Executor executor;
    public QualityEventListener listener;
    public final Map<QualityMetric, QualitySeverity> issueLevels = new EnumMap<>(QualityMetric.class);
    // The five newest snapshots, oldest first
    public final ArrayList<StatsSnapshot> statsHistory = new ArrayList<>();
    // Snapshots still to check local video on, whatever their stream count
    public int forcedStatsUpdates;
    public boolean suspended;
    public int unknownResolutionCount;
    public int packetLossChecks;
    public final ArrayList<QualitySeverity> latencyHistory = new ArrayList<>();

    public CallQualityMonitor(Executor executor, QualityEventListener listener) {
        this.executor = executor;
        this.listener = listener;
        // Every metric starts at NONE, so only a real change posts an event
        for (QualityMetric metric : QualityMetric.values()) {
            issueLevels.put(metric, QualitySeverity.NONE);
        }
    }

    // Notes the local video streams being checked; this uses up one forced update
    public void processLocalVideoStats(Map<LocalVideoStream, LocalVideoStats> stats) {
        q_2.c(logPrefix() + "local video streams: " + (stats == null ? 0 : stats.size()));
        if (forcedStatsUpdates > 0) {
            forcedStatsUpdates--;
        }
    }

    public String logPrefix() {
        return "CallQualityMonitor [" + Integer.toHexString(System.identityHashCode(this)) + "] ";
    }

    // No snapshot field feeds the other metrics; a level someone else raised is logged while it lasts
    public void analyzeRemaining() {
        for (QualityMetric metric : new QualityMetric[] {QualityMetric.CODEC_MISMATCH,
                QualityMetric.NO_AUDIO_RECEIVED, QualityMetric.NO_VIDEO_RECEIVED}) {
            if (issueLevels.get(metric) != QualitySeverity.NONE) {
                q_2.f(logPrefix() + metric + ": " + issueLevels.get(metric));
            }
        }
    }

    // Ends the cycle with one log line of the window size and all levels
    public void finishCycle() {
        q_2.e(logPrefix() + "snapshots: " + statsHistory.size() + ", levels: " + issueLevels);
    }
}
