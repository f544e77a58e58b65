package app.dispatch;

import com.voximplant.webrtc.EglBase;

/** The EGL context remote video renders with. */
public class EglHolder {
    public final EglBase eglBase = new EglBase();
}
