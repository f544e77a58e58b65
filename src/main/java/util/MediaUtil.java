/*
 * Maps audio encodings to the API level that brought them in, and channel counts to output channel
 * masks. Both are plain switches over android.media.AudioFormat constants.
 */
package util;

import android.media.AudioFormat;

public class MediaUtil {
    /** The API level that introduced an encoding; MAX_VALUE for one this project does not produce. */
    public static int getApiLevelForEncoding(int encoding) {
        // Encodings not listed, such as the PCM ones, fall to the default. They get MAX_VALUE,
        // which no API level reaches.
        switch (encoding) {
            case AudioFormat.ENCODING_AC3:
            case AudioFormat.ENCODING_E_AC3:
                return 21;
            case AudioFormat.ENCODING_DTS:
            case AudioFormat.ENCODING_DTS_HD:
                return 23;
            case AudioFormat.ENCODING_DOLBY_TRUEHD:
                return 25;
            case AudioFormat.ENCODING_MP3:
            case AudioFormat.ENCODING_AAC_LC:
            case AudioFormat.ENCODING_AAC_HE_V1:
            case AudioFormat.ENCODING_AAC_HE_V2:
            case AudioFormat.ENCODING_AAC_ELD:
            case AudioFormat.ENCODING_AAC_XHE:
            case AudioFormat.ENCODING_AC4:
            case AudioFormat.ENCODING_E_AC3_JOC:
                return 28;
            case AudioFormat.ENCODING_OPUS:
                return 30;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /** The output channel mask for a channel count, or 0 (CHANNEL_INVALID) when there is none. */
    public static int getChannelMask(int channelCount) {
        // Counts with no standard mask are built by OR-ing masks. For example, 3 is stereo plus
        // front center, 5 is quad plus front center, and 7 is 5.1 plus back center.
        switch (channelCount) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 3:
                return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 4:
                return AudioFormat.CHANNEL_OUT_QUAD;
            case 5:
                return AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 7:
                return AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            default:
                // Counts of 0, negative counts and counts above 8 all come here.
                return 0;
        }
    }
}
