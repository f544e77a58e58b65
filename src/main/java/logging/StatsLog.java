/*
 * Passes call statistics lines, one at a time, to q_2.c.
 */
package logging;

import com.voximplant.sdk.internal.q_2;

/** Call statistics lines. */
public final class StatsLog {
    private StatsLog() {
    }

    public static void write(String line) {
        q_2.c(line);
    }
}
