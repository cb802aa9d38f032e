// Stand-in for MediaPipe's detected object: its bounding box in image pixels.
package com.google.mediapipe.tasks.components.containers;

import android.graphics.RectF;

public class Detection {
    private final RectF boundingBox;

    public Detection(RectF boundingBox) {
        this.boundingBox = boundingBox;
    }

    public RectF boundingBox() {
        return boundingBox;
    }
}
