package tasks;

import audio.AudioTrackReleaser;

/** A Runnable chosen by kind; kind 9, the only one built, is the audio track release notice. */
public final class RunnableTask implements Runnable {
    private final int kind;
    private final AudioTrackReleaser releaser;

    public RunnableTask(int kind, AudioTrackReleaser releaser) {
        this.kind = kind;
        this.releaser = releaser;
    }

    @Override
    public void run() {
        if (kind != 9) {
            throw new IllegalStateException("RunnableTask kind " + kind);
        }
        releaser.onAudioTrackReleased();
    }
}
