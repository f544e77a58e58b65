package dispatch;

/** The call-quality issues a monitor tracks, one level each. */
public enum QualityMetric {
    CODEC_MISMATCH,
    LOCAL_VIDEO_DEGRADATION,
    ICE_DISCONNECTED,
    PACKET_LOSS,
    HIGH_MEDIA_LATENCY,
    NO_AUDIO_SIGNAL,
    NO_AUDIO_RECEIVED,
    NO_VIDEO_RECEIVED
}
