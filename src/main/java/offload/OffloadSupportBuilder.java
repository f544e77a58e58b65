/*
 * Collects three offload capability flags, each false until set, and turns them into an
 * OffloadSupport.
 */
package offload;

import audio.OffloadSupport;

public class OffloadSupportBuilder {
    public boolean formatSupported;
    public boolean gaplessSupported;
    public boolean speedChangeSupported;

    public OffloadSupport build() {
        return new OffloadSupport(formatSupported, gaplessSupported, speedChangeSupported);
    }
}
