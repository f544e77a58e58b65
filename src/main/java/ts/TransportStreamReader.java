package ts;

import android.util.SparseArray;
import app.platform.bridge.MultiPurposeHandler;

/** Reads an MPEG transport stream: payload readers by PID, starting with the PAT reader on PID 0. */
public final class TransportStreamReader {
    public final SparseArray<SectionBuffer> tsPayloadReaders = new SparseArray<>();
    /** PMTs announced by the PAT and not read yet. */
    public int remainingPmts;
    /** Mode 2 keeps the PAT reader after the first table. */
    public final int mode;

    public TransportStreamReader(int mode) {
        this.mode = mode;
        tsPayloadReaders.put(0, new SectionBuffer(new MultiPurposeHandler(this)));
    }
}
