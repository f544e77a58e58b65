// Stands in for share_plus's SharePlusPendingIntent: the static last-chosen share target (a = result).
package dev.fluttercommunity.plus.share;

public class SharePlusPendingIntent {
    public static String a = "";
}
