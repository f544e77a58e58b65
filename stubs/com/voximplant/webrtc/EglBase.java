// Stands in for the WebRTC library's EglBase class: the shared EGL context handle (no GL here).
package com.voximplant.webrtc;

public class EglBase {
}
