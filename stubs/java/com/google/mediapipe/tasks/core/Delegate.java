// Stand-in for MediaPipe's choice of the processor that runs a model.
package com.google.mediapipe.tasks.core;

public enum Delegate {
    CPU, GPU
}
