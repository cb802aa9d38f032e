/*
 * Builds a MediaPipe FaceDetector from the constructor's confidence threshold, delegate choice and
 * running mode, then detects faces in single bitmaps on request. The constructor calls
 * setupFaceDetector at once, so the detector exists, or has failed, before any detectImage call. A
 * failure goes to the listener's onError with OTHER_ERROR and leaves the detector field null.
 * detectImage wraps the one result of each call in a ResultBundle.
 */
package com.baidu.idl.face.platform.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.mediapipe.framework.image.BitmapImageBuilder;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.Delegate;
import com.google.mediapipe.tasks.vision.core.RunningMode;
import com.google.mediapipe.tasks.vision.facedetector.FaceDetector;
import com.google.mediapipe.tasks.vision.facedetector.FaceDetectorResult;

import java.util.Collections;
import java.util.List;

/**
 * Wraps MediaPipe's face detector (model asset face_detection_short_range.tflite). While the detector can't be set
 * up, isClosed() stays true and detectImage returns null.
 */
public class FaceDetectorHelper {
    private static final String TAG = "FaceDetectorHelper";
    /**
     * Only this value selects the GPU delegate; any other currentDelegate value builds a CPU
     * detector.
     */
    public static final int DELEGATE_GPU = 1;
    public static final int OTHER_ERROR = 0;

    private final float threshold;
    private final int currentDelegate;
    private final RunningMode runningMode;
    private final Context context;
    private final DetectorListener faceDetectorListener;
    /**
     * Null until setupFaceDetector succeeds; isClosed and detectImage both test it, so it also
     * works as the ready flag.
     */
    private FaceDetector faceDetector;

    public FaceDetectorHelper(float threshold, int currentDelegate, RunningMode runningMode, Context context,
                              DetectorListener faceDetectorListener) {
        this.threshold = threshold;
        this.currentDelegate = currentDelegate;
        this.runningMode = runningMode;
        this.context = context;
        this.faceDetectorListener = faceDetectorListener;
        setupFaceDetector();
    }

    /**
     * Can be called again to rebuild with the same final settings. Only IllegalStateException from
     * creation is caught and turned into a listener error; other exceptions reach the caller.
     */
    public void setupFaceDetector() {
        BaseOptions baseOptions = BaseOptions.builder()
                .setDelegate(currentDelegate == DELEGATE_GPU ? Delegate.GPU : Delegate.CPU)
                .setModelAssetPath("face_detection_short_range.tflite")
                .build();
        FaceDetector.FaceDetectorOptions options = FaceDetector.FaceDetectorOptions.builder()
                .setBaseOptions(baseOptions)
                .setMinDetectionConfidence(threshold)
                .setRunningMode(runningMode)
                .build();
        try {
            faceDetector = FaceDetector.createFromOptions(context, options);
        } catch (IllegalStateException e) {
            faceDetectorListener.onError("Face detector failed to initialize: " + e.getMessage(), OTHER_ERROR);
            Log.e(TAG, "人脸检测器加载失败：" + e.getMessage());
        }
    }

    public boolean isClosed() {
        return faceDetector == null;
    }

    public ResultBundle detectImage(Bitmap image) {
        if (faceDetector == null) {
            return null;
        }
        // detect is synchronous and returns the result directly, so the listener's onResults plays
        // no part on this path.
        FaceDetectorResult result = faceDetector.detect(new BitmapImageBuilder(image).build());
        return new ResultBundle(Collections.singletonList(result));
    }

    /**
     * detectImage puts exactly one result in the list it builds.
     */
    public static class ResultBundle {
        private final List<FaceDetectorResult> results;

        public ResultBundle(List<FaceDetectorResult> results) {
            this.results = results;
        }

        public List<FaceDetectorResult> getResults() {
            return results;
        }
    }

    public interface DetectorListener {
        void onError(String error, int errorCode);

        void onResults(ResultBundle resultBundle);
    }
}
