/*
 * Maps a compressed audio MIME type to its android.media.AudioFormat encoding constant, returning
 * 0 for any type or AAC profile it does not know. Only audio/mp4a-latm looks at the codecs string.
 */
package media;

import android.media.AudioFormat;

public class MimeTypeUtil {
    /** The AudioFormat encoding of a compressed audio MIME type (AAC by its codecs string), or 0. */
    public static int getEncoding(String mimeType, String codecs) {
        // A null mimeType throws NullPointerException here, since switching on a String
        // dereferences it.
        switch (mimeType) {
            case "audio/mpeg":
                return AudioFormat.ENCODING_MP3;
            case "audio/mp4a-latm":
                // Without a codecs string the AAC profile can't be told apart, so 0 is returned.
                if (codecs == null) {
                    return 0;
                }
                // Matches are exact: "mp4a.40.2" gives AAC LC, but "MP4A.40.2" or "mp4a.40.02"
                // fall to default and give 0.
                switch (codecs) {
                    case "mp4a.40.2":
                        return AudioFormat.ENCODING_AAC_LC;
                    case "mp4a.40.5":
                        return AudioFormat.ENCODING_AAC_HE_V1;
                    case "mp4a.40.29":
                        return AudioFormat.ENCODING_AAC_HE_V2;
                    case "mp4a.40.23":
                        return AudioFormat.ENCODING_AAC_ELD;
                    case "mp4a.40.42":
                        return AudioFormat.ENCODING_AAC_XHE;
                    default:
                        return 0;
                }
            case "audio/ac3":
                return AudioFormat.ENCODING_AC3;
            case "audio/eac3":
                return AudioFormat.ENCODING_E_AC3;
            case "audio/eac3-joc":
                return AudioFormat.ENCODING_E_AC3_JOC;
            case "audio/ac4":
                return AudioFormat.ENCODING_AC4;
            case "audio/vnd.dts":
                return AudioFormat.ENCODING_DTS;
            case "audio/vnd.dts.hd":
                return AudioFormat.ENCODING_DTS_HD;
            case "audio/true-hd":
                return AudioFormat.ENCODING_DOLBY_TRUEHD;
            case "audio/opus":
                return AudioFormat.ENCODING_OPUS;
            default:
                return 0;
        }
    }
}
