package tsreader;

import extractor.ExtractorSink;
import runtime.TrackIdSource;
import ts.SectionConsumer;
import ts.TransportStreamReader;
import util.ByteScanner;
import util.TimestampAligner;

/** Reads the PMT sections of one PID for the transport stream reader. */
public final class PmtSectionReader implements SectionConsumer {
    private final TransportStreamReader reader;
    private final int pid;

    public PmtSectionReader(TransportStreamReader reader, int pid) {
        this.reader = reader;
        this.pid = pid;
    }

    @Override
    public void consume(ByteScanner section) {
        // A PMT section (table id 2) counts its program as read in remainingPmts
        // and, unless mode is 2 (as for the PAT), its reader is removed.
        if (section.readUnsignedByte() != 2 || reader.mode == 2) {
            return;
        }
        reader.tsPayloadReaders.remove(pid);
        reader.remainingPmts--;
    }

    @Override
    public void init(TimestampAligner timestampAligner, ExtractorSink output, TrackIdSource idSource) {
        // Nothing to set up, as for the PAT reader: this reader creates no tracks of its own.
    }
}
