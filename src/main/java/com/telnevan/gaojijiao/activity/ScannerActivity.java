/*
 * Scans QR codes with the camera, or from an album image, in one of two modes chosen by the
 * TAG_FACE extra. In normal mode the code text is parsed as a SchoolInfo JSON object, stored in
 * the local database, marked as used, set as the current school, and RESULT_OK is returned to the
 * caller. In face mode only http links to the school host with a numeric ksType are accepted; the
 * link, with token and school ename appended, fetches a FaceConfig, a FaceFragment is shown, and
 * its callback sends a signed confirmation to the server before the screen closes. Rejected scans
 * show a toast and resume the preview two seconds later; the camera runs only between onResume and
 * onPause.
 */
package com.telnevan.gaojijiao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.bean.FaceConfig;
import com.telnevan.gaojijiao.dao.SchoolInfo;
import com.telnevan.gaojijiao.kotlin.FaceFragment;
import com.telnevan.gaojijiao.model.SchoolInfoModel;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.BitmapDecoder;
import com.telnevan.gaojijiao.utils.DialogUtils;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.MD5Utils;
import com.telnevan.gaojijiao.utils.PictureSelectorUtils;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.luck.picture.lib.LocalMedia;
import com.luck.picture.lib.config.PictureConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

//扫描二维码
public class ScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Intent extra key; true selects face mode and hides the album menu.
     */
    public static final String TAG_FACE = "TAG_FACE";
    private final int code = 1101;
    private ZXingScannerView mScannerView;
    /**
     * Set once in onCreate before the scanner view is built, then read by the finder view factory
     * and by handleResult.
     */
    private boolean isFace = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        setTitleAndBackspace("扫一扫");

        ViewGroup contentFrame = findViewById(R.id.content_frame);
        isFace = getIntent().getBooleanExtra(TAG_FACE, false);
        // An anonymous subclass supplies the custom finder view, with the face prompt text in face
        // mode and the default prompt otherwise.
        mScannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return isFace ? new CustomViewFinderView(context, "请扫描网页端人脸识别二维码") : new CustomViewFinderView(context);
            }
        };
        // Only QR codes are decoded; other barcode formats are ignored.
        ArrayList<BarcodeFormat> list = new ArrayList<>();
        list.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(list);
        contentFrame.addView(mScannerView);

        // The album entry exists only in normal mode, so face codes can only come from the camera.
        if (!isFace) {
            toolbar.inflateMenu(R.menu.menu_item);
            MenuTextView menuTextView = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
            menuTextView.setMenuTextView("相册", view -> PictureSelectorUtils.toPhotoPic(ScannerActivity.this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on each resume, before the camera starts, so results reach this
        // activity after coming back from the album.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // An empty decoded text is rejected and scanning resumes after the delay in errorToast.
        if (TextUtils.isEmpty(result.getText())) {
            errorToast("二维码内容获取失败,请扫描正确二维码");
        } else {
            if (isFace) {
                // In face mode the text must start with "http" (https also matches) before any
                // request is made.
                if (result.getText().startsWith("http")) {
                    getFaceConfig(result.getText());
                } else errorToast("请扫描正确二维码");
            } else {
                try {
                    // A parse failure or any exception while saving lands in the catch, which
                    // shows a toast and resumes scanning.
                    SchoolInfo schoolInfo = JSON.parseObject(result.getText(), SchoolInfo.class);
                    SchoolInfoModel schoolInfoModel = new SchoolInfoModel(BaseApplication.getInstance().getDaoSession().getSchoolInfoDao());
                    schoolInfoModel.addSchoolInfo(schoolInfo);
                    schoolInfoModel.upSchoolInfoUsedState(schoolInfo);
                    BaseApplication.getInstance().setSchoolInfo(schoolInfo);
                    // The caller sees RESULT_OK only after the school has been saved and set as
                    // current.
                    setResult(Activity.RESULT_OK);
                    finish();
                } catch (Exception e) {
                    errorToast("二维码内容解析失败,请扫描正确二维码");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts a result code of RESULT_OK or one equal to PictureConfig.CHOOSE_REQUEST, reads
        // the picked media list, and decodes only the first item's path.
        if (resultCode == Activity.RESULT_OK || resultCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = (List<LocalMedia>) data.getSerializableExtra("extra_result_media");
            if (selectList != null && selectList.size() > 0) {
                String path = selectList.get(0).getPath();
                // 解析图片中的二维码
                BitmapDecoder decoder = new BitmapDecoder(this);
                // Null when no QR code can be read from the image; otherwise it goes through the
                // same handleResult path as a camera scan.
                final Result rawResult = decoder.getRawResult(path);
                if (rawResult == null) {
                    ToastUtils.showToast("不能识别");
                } else {
                    //二维码解析结果
                    handleResult(rawResult);
                }
            } else {
                ToastUtils.showToast("选择照片失败");
            }
        }
    }

    /**
     * 错误Toast,并延时继续扫描
     *
     * @param text text
     */
    private void errorToast(String text) {
        // Shows the message, then after 2000 ms passes this activity back to resumeCameraPreview
        // so the next code can be scanned.
        ToastUtils.showToast(text);
        new Handler().postDelayed(() -> {
            mScannerView.resumeCameraPreview(ScannerActivity.this);
        }, 2000);
    }

    /**
     * 获取人脸识别配置
     *
     * @param url 完整的调用接口的url。包含不同的参数以供不同的业务使用
     */
    private void getFaceConfig(String url) {
        // 令牌只发给学校自己的主机;没有数字 ksType 的码不是人脸识别二维码
        String ksTypeText = Uri.parse(url).getQueryParameter("ksType");
        // The token is only appended for a URL that Urls.isSchoolHost accepts, and ksType must be
        // non-empty digits: ksType=2 passes, while ksType=a2 or a missing ksType is rejected.
        if (!Urls.isSchoolHost(url)
                || TextUtils.isEmpty(ksTypeText) || !TextUtils.isDigitsOnly(ksTypeText)) {
            errorToast("请扫描正确二维码");
            return;
        }

        // Appending with "&" relies on the URL already having a query, which the ksType check
        // guarantees; example: "...?ksType=2" becomes "...?ksType=2&token=...&ename=...".
        String finalUrl = url +
                "&token=" + GaoJiJaoSharedPreferences.getValue("token") +
                "&ename=" + BaseApplication.getInstance().getSchoolInfo().getEname();
        DialogUtils.showLoadingDialog(this);

        Uri uri = Uri.parse(finalUrl);
        // The digits-only check above lets this parse proceed without a letter or sign in the
        // value.
        int ksType = Integer.parseInt(uri.getQueryParameter("ksType"));

        OkGo.<String>get(finalUrl).execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String content, Call call, Response response) {
                // The dialog is dismissed before parsing, so it closes on both the success and
                // failure branches.
                DialogUtils.disMissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if (jsonObject.getBoolean("success")) {

                        // A missing "data" object or a failed parse falls into the catch and shows
                        // the generic failure toast.
                        FaceConfig faceConfig = JSON.parseObject(jsonObject.getJSONObject("data").toString(), FaceConfig.class);
                        // The callback given to FaceFragment sends the confirmation with the same
                        // finalUrl, so the confirmation uses the scanned query values.
                        FaceFragment faceFragment = FaceFragment.Companion.get(() -> {
                            sendToServer(finalUrl);
                        });
                        faceFragment.setCtid(faceConfig.id);
                        faceFragment.setAlter5Message(faceConfig.AlterMatchMessage);
                        faceFragment.setImageURL(faceConfig.imageURL);
                        // The fragment cannot be dismissed by the user, so it ends only through
                        // its own flow.
                        faceFragment.setFaceCancelable(false);
                        faceFragment.setDuiBi(faceConfig.isDuiBi());
                        // The scanned ksType is saved under KEY_FACE_TYPE before the fragment is
                        // shown.
                        GaoJiJaoSharedPreferences.saveValue("KEY_FACE_TYPE", ksType);
                        faceFragment.show(getFragmentManager(), ScannerActivity.this);
                    } else {
                        errorToast(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    errorToast("识别信息获取失败");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                DialogUtils.disMissLoadingDialog();
                // On a network error the dialog is closed and scanning resumes after the usual
                // delay.
                errorToast("识别信息获取失败");
            }
        });
    }

    /**
     * 通知服务器人脸识别已通过，之后关闭窗口
     *
     * @param finalUrl 完整的调用接口的url。包含不同的参数以供不同的业务使用
     */
    private void sendToServer(String finalUrl) {
        // ksType, student_id and termcourseID come from the scanned URL's query; a missing one
        // reads as null.
        Uri uri = Uri.parse(finalUrl);
        String ksType = uri.getQueryParameter("ksType");
        String student_id = uri.getQueryParameter("student_id");
        String termcourseID = uri.getQueryParameter("termcourseID");
        long timeStamp = System.currentTimeMillis();
        BaseApplication.getInstance().getSchoolInfo().getEname();
        GaoJiJaoSharedPreferences.getValue("token");
        // The signature is the MD5 of ksType, student_id, timestamp, termcourseID and a constant
        // suffix joined in that order; a null value joins as the text "null". The same timestamp
        // is sent as a parameter.
        String md5Str = ksType + student_id + timeStamp + termcourseID + "SIGN_SALT_PLACEHOLDER";
        String sign = MD5Utils.encodeMD5String(md5Str);
        // The confirmation goes to a fixed path on the base URL, not to the scanned host, and
        // carries the token-free parameters plus sign and timeStamp.
        GetRequest getRequest = OkGo.<BaseBean>get(Urls.getBaseUrlPath("/cnApp/ExamFaceConfSuccess.aspx"))
                .params("student_id", student_id)
                .params("termcourseID", termcourseID)
                .params("ksType", ksType)
                .params("sign", sign)
                .params("timeStamp", timeStamp);
        getRequest.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                // The screen closes whether or not the server accepts the confirmation; a
                // rejection only adds a toast with the server message.
                finish();
                if (!baseBean.success) {
                    ToastUtils.showToast("人脸识别确认接口调用失败：" + baseBean.message);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                ToastUtils.showToast("人脸识别确认接口调用失败：" + e.getMessage());
                // A network failure also closes the screen after showing the exception message.
                finish();
            }
        });
    }

    /**
     * Finder view that draws a prompt line of text under the scanning frame, using the app's
     * primary colour for laser and border.
     */
    private static class CustomViewFinderView extends ViewFinderView {
        /**
         * Font size in sp, turned into pixels in init using the display metrics.
         */
        public static final int TRADE_MARK_TEXT_SIZE_SP = 20;
        /**
         * Default prompt; the String constructor replaces it before init runs.
         */
        public String TRADE_MARK_TEXT = "请到学校网站扫描二维码进行验证";
        public final Paint PAINT = new Paint();

        public CustomViewFinderView(Context context) {
            super(context);
            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public CustomViewFinderView(Context context, String string) {
            super(context);
            TRADE_MARK_TEXT = string;
            init();
        }

        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    TRADE_MARK_TEXT_SIZE_SP, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
            // A square framing rect is requested; its position is used when the prompt is placed.
            setSquareViewFinder(true);

            setLaserColor(getContext().getResources().getColor(R.color.colorPrimary));
            setBorderColor(getContext().getResources().getColor(R.color.colorPrimary));
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawTradeMark(canvas);
        }

        private void drawTradeMark(Canvas canvas) {
            float height = canvas.getHeight();
            Rect framingRect = getFramingRect();
            float tradeMarkTop;
            float tradeMarkLeft;
            if (framingRect != null) {
                // The baseline sits one text height plus 20 px below the frame, centred by width:
                // a 1080 px view with 600 px of text gives a left of 240.
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 20;
                Rect tradeMarkBounds = new Rect();
                PAINT.getTextBounds(TRADE_MARK_TEXT, 0, TRADE_MARK_TEXT.length(), tradeMarkBounds);
                int width = tradeMarkBounds.width();
                tradeMarkLeft = (getWidth() - width) / 2;
            } else {
                // Without a framing rect the top is fixed at 10, and the left is the canvas height
                // minus the text size minus 10.
                tradeMarkTop = 10;
                tradeMarkLeft = height - PAINT.getTextSize() - 10;
            }

            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
        }
    }
}
