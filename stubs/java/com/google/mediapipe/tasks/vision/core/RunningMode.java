// Stand-in for MediaPipe's vision task input modes.
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode {
    IMAGE
}
