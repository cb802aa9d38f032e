// Stand-in for the face SDK's liveness screen, which the app subclasses: no face is found, so no liveness action
// starts and the app hears a timeout with no images once the detect time has passed.
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public abstract class FaceLivenessActivity extends FaceDetectActivity {
    @Override
    void onDetectTimeout() {
        onLivenessCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "未检测到人脸", new HashMap<String, ImageInfo>(),
                mBase64ImageMap, 0);
    }

    protected void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                        HashMap<String, ImageInfo> base64ImageCropMap,
                                        HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);
    }
}
