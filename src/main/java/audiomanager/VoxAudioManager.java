package audiomanager;

import android.media.AudioManager;
import devices.AudioDevice;
import java.util.ArrayList;
import java.util.List;

/** Keeps the call's available audio devices and routes audio to the selected one. */
public class VoxAudioManager {
    public final AudioDeviceComparator comparator = new AudioDeviceComparator();
    public final List<AudioDevice> available = new ArrayList<>();
    public AudioDevice currentDevice;
    public AudioDevice selected;
    private final AudioManager audioManager;
    private final boolean skipEarpiece;

    public VoxAudioManager(AudioManager audioManager, boolean skipEarpiece) {
        this.audioManager = audioManager;
        this.skipEarpiece = skipEarpiece;
    }

    /** Whether leaving the speaker passes over the earpiece; the owner's setting. */
    public boolean shouldSkipEarpiece() {
        return skipEarpiece;
    }

    /** Routes audio to the selected device (speakerphone on for SPEAKER only) and makes it current. */
    public void applySelection() {
        audioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER);
        currentDevice = selected;
    }
}
