package audiomanager;

import devices.AudioDevice;

/** The user's device choice and whether it takes priority over the automatic one. */
public class AudioDeviceComparator {
    public boolean hasPriority;
    public AudioDevice userSelected;
}
