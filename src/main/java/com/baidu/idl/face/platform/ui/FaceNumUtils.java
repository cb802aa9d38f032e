/*
 * Picks the image to submit from a map of captured face images. It decodes the chosen Base64 image
 * and counts faces with a detector that is built on first use. When exactly one face is found, it
 * crops a 3:4 region around that face. findFaceNum leaves the crop in the static oneFaceBitmap,
 * which getBestImage clears before the count and reads after it, so the count must run between
 * those two steps. The result is either the crop re-encoded as JPEG Base64 or the source Base64
 * unchanged.
 */
package com.baidu.idl.face.platform.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.Base64;
import android.util.Log;

import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.utils.Base64Utils;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FaceNumUtils {
    /**
     * Built once with the Context of the first call and reused afterward. Its listener ignores
     * callbacks because results are taken from the return value of detectImage.
     */
    private static FaceDetectorHelper faceDetectorHelper;
    /**
     * Single-face crop written by findFaceNum and read by getBestImage; it stays null when no crop
     * was made.
     */
    private static Bitmap oneFaceBitmap;

    public static String getBestImage(HashMap<String, ImageInfo> imageCropMap, HashMap<String, ImageInfo> imageSrcMap, Context context) {
        String bestImage = null;
        oneFaceBitmap = null;
        if (imageSrcMap != null && imageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(imageSrcMap.entrySet());
            // Uses whichever entry the map's iteration yields last as the candidate image.
            ImageInfo bestImageInfo = list.get(list.size() - 1).getValue();
            bestImage = bestImageInfo.getBase64();
            //判断是否大于一个人
            int faceNum = findFaceNum(bestImage, context);
            // With several faces no crop exists, so the full source image is returned.
            if (faceNum > 1) {
                return bestImage;
            }
        }
        // Reached with zero faces, one face or an empty map. Only a successful single-face crop
        // replaces the source, and a null or empty map returns null.
        if (oneFaceBitmap != null) {
            return bitmap2Base64(oneFaceBitmap);
        }
        return bestImage;
    }

    //Base64转Bitmap
    public static Bitmap base64ToBitmap(String base64String) {
        byte[] imageBytes = Base64Utils.decode(base64String, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
    }

    //Bitmap转Base64
    public static String bitmap2Base64(Bitmap bit) {
        Objects.requireNonNull(bit);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64Utils.encodeToString(imageBytes, Base64.DEFAULT);
    }

    // 检测人数
    public static int findFaceNum(String bestImage, Context context) {
        if (faceDetectorHelper == null) {
            faceDetectorHelper = new FaceDetectorHelper(0.3f, 0, RunningMode.IMAGE, context, new FaceDetectorHelper.DetectorListener() {
                @Override
                public void onError(String error, int errorCode) {
                }

                @Override
                public void onResults(FaceDetectorHelper.ResultBundle resultBundle) {
                }
            });
        }
        if (faceDetectorHelper.isClosed()) {
            faceDetectorHelper.setupFaceDetector();
        }
        Bitmap bitmap = base64ToBitmap(bestImage);
        // Starts at 1, so a null result bundle counts as one face, but no crop is attempted
        // without a bundle.
        int detectionSize = 1;
        FaceDetectorHelper.ResultBundle resultBundle = faceDetectorHelper.detectImage(bitmap);
        if (resultBundle != null) {
            // Counts the detections in the first result only.
            detectionSize = resultBundle.getResults().get(0).detections().size();
        }
        if (detectionSize == 1 && resultBundle != null) {
            try {
                RectF rectF = resultBundle.getResults().get(0).detections().get(0).boundingBox();
                // 按人脸框放大裁剪区域，宽高比 3:4
                int faceHeight = (int) (rectF.height() * 1.65);
                int faceWidth = (int) (faceHeight * 0.75);
                int cutY = (int) (rectF.top * 0.75);
                int cutX = (int) (rectF.left - (faceWidth - rectF.width()) / 2f);
                // The origin is clamped at 0 and the size at the bitmap's dimensions. A region
                // that still runs past the right or bottom edge makes createBitmap throw, and the
                // catch below handles it.
                oneFaceBitmap = Bitmap.createBitmap(bitmap, cutX < 0 ? 0 : cutX, cutY < 0 ? 0 : cutY, faceWidth > bitmap.getWidth() ? bitmap.getWidth() : faceWidth, faceHeight > bitmap.getHeight() ? bitmap.getHeight() : faceHeight);
            } catch (Exception e) {
                // A cropping failure is only logged, and the source image is used.
                Log.e("test", "裁剪人脸异常：" + e.getMessage());
            }
        }
        Log.e("test", "检测人脸个数：" + detectionSize);
        return detectionSize;
    }
}
