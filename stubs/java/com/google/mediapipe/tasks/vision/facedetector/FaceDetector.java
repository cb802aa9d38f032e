// Stand-in for MediaPipe's face detector. Its model runs in MediaPipe's native library, which this build has not,
// so a detector can't be created: createFromOptions fails as it does when the model can't be loaded.
package com.google.mediapipe.tasks.vision.facedetector;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;

public class FaceDetector {
    private FaceDetector() {
    }

    public static FaceDetector createFromOptions(Context context, FaceDetectorOptions options) {
        throw new IllegalStateException("Unable to load model " + options.baseOptions.modelAssetPath
                + ": no native MediaPipe runtime");
    }

    public FaceDetectorResult detect(MPImage image) {
        throw new IllegalStateException("Face detector is not initialized");
    }

    public static class FaceDetectorOptions {
        final BaseOptions baseOptions;
        final float minDetectionConfidence;
        final RunningMode runningMode;

        private FaceDetectorOptions(Builder builder) {
            baseOptions = builder.baseOptions;
            minDetectionConfidence = builder.minDetectionConfidence;
            runningMode = builder.runningMode;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private BaseOptions baseOptions;
            private float minDetectionConfidence = 0.5f;
            private RunningMode runningMode = RunningMode.IMAGE;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                this.baseOptions = baseOptions;
                return this;
            }

            public Builder setMinDetectionConfidence(float minDetectionConfidence) {
                this.minDetectionConfidence = minDetectionConfidence;
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public FaceDetectorOptions build() {
                return new FaceDetectorOptions(this);
            }
        }
    }
}
