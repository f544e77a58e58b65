package common;

import android.content.Context;
import android.media.AudioManager;

/** The state of an operation; WorkOperation.IN_PROGRESS, SuccessState and FailureState. */
public class OperationState {
    public static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
