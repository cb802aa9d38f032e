// Stand-in for the face SDK's entry point, a licence-checked SDK: no licence can be verified in this build,
// so initialize always reports a failure.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

import java.io.IOException;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        try {
            context.getAssets().open(licenseFileName).close();
        } catch (IOException e) {
            callback.initFailure(-1, "license file " + licenseFileName + " not found");
            return;
        }
        callback.initFailure(-2, "license " + licenseId + " can't be verified");
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
