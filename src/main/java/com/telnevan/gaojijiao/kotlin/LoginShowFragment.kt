/*
 * Runs a blocking dialog that walks the user through reading pages and then takes a camera selfie
 * for face matching before study starts. onViewCreated reads urls, takePhoto and imageStatus once
 * and picks one of three paths: step through web pages with a countdown, show a message about the
 * ID photo, or go straight to the photo step. The photo step starts the camera with a
 * MediaStore-registered output file and compresses the capture with Luban. It then posts the
 * capture as Base64 to the face-match endpoint and, on a match, lets the user trigger the
 * callback. All public fields must be set before the view is created, and onDestroyView tears down
 * the web view, the timers, the temporary photo and the callback.
 */
package com.telnevan.gaojijiao.kotlin

import android.app.Activity
import android.app.DialogFragment
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.event.ClassCloseEvent
import com.telnevan.gaojijiao.event.MainPageTabChangeEvent
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.AppUtils
import com.telnevan.gaojijiao.utils.FileUtils
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.RxBus
import com.telnevan.gaojijiao.utils.RxJavaHelper
import com.telnevan.gaojijiao.utils.SDCardUtils
import com.telnevan.gaojijiao.utils.Urls
import com.facebook.drawee.view.SimpleDraweeView
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.RequestBody

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class LoginShowFragment : DialogFragment() {

    /**
     * Sent as the ctid form field with every face-match upload in uploadImg.
     */
    var ctid: String? = null

    //-1: 未上传证件照，0： 等待审核，1：审核通过
    var imageStatus: Int? = null

    /**
     * Forwarded unchanged as the faceType form field of the upload.
     */
    var faceType: Int = 0

    /**
     * Implemented by the host. success() is reached only through the private callback() helper:
     * after a face match via startStudy, or from photoLayout when takePhoto is false.
     */
    interface LoginShowFragmentCallBack {
        fun success()
    }

    /**
     * Set to null in onDestroyView. uploadImg's result handlers run only while it is non-null, so
     * a reply that arrives after the view is gone touches no views.
     */
    var callback: LoginShowFragmentCallBack? = null

    /**
     * Each entry is followed by a blank line when joined into text_1, so ["a","b"] becomes
     * "a\n\nb\n\n". A null list leaves text_1 as laid out.
     */
    var Alter5Message: List<String>? = null

    /**
     * Loaded into image_2 beside the captured photo when the photo step begins.
     */
    var imageURL: String? = null

    /**
     * Relative page paths shown one at a time in the web view. An empty list skips straight to the
     * photo step and also skips the imageStatus check.
     */
    var urls: List<String> = emptyList()

    /**
     * When false, the page walk still runs, but the photo step reports success without a camera
     * capture.
     */
    var takePhoto: Boolean = true

    /**
     * Controls the close link. Only when urls is non-empty does it also decide whether cancel and
     * touches outside close the dialog.
     */
    var canCancel: Boolean = true

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.dialog_login_show, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (canCancel) {
            getView()!!.findViewById<TextView>(R.id.text_close).visibility = View.VISIBLE
            getView()!!.findViewById<TextView>(R.id.text_close).setOnClickListener {
                dismiss()
            }
        } else {
            getView()!!.findViewById<TextView>(R.id.text_close).visibility = View.GONE
        }
        // The back key is always consumed, so the dialog never closes through it, whatever
        // canCancel says.
        dialog.setOnKeyListener { dialog, keyCode, event -> if (keyCode == KeyEvent.KEYCODE_BACK) true else false }

        if (urls.isEmpty()) {
            photoLayout()
        } else {
            dialog.setCanceledOnTouchOutside(canCancel)
            dialog.setCancelable(canCancel)
            // The page walk is chosen when no photo is needed, when the ID photo status is unknown
            // (null), or when it is approved (1). Any other status shows a message instead.
            if (!takePhoto || imageStatus == null || imageStatus == 1) {
                getView()!!.findViewById<WebView>(R.id.webview).visibility = View.VISIBLE
                getView()!!.findViewById<LinearLayout>(R.id.layout_photo).visibility = View.GONE
                getView()!!.findViewById<LinearLayout>(R.id.layout_images).visibility = View.VISIBLE
                getView()!!.findViewById<TextView>(R.id.text_note).text = "请准备一下，点击开始进行拍照"
                // index already points past the page opened below. With two urls, the first click
                // opens urls[1] (index becomes 2) and the second click falls through to
                // photoLayout.
                getView()!!.findViewById<Button>(R.id.button_ok).setOnClickListener {
                    if (index < urls.size) {
                        openUrl(urls[index])
                        index++
                    } else {
                        photoLayout()
                    }

                }
                // Opens the first page at once. urls is non-empty in this branch, so urls[0]
                // exists.
                openUrl(urls[index])
                index++
            } else {
                // Status -1 offers an upload and 0 reports a pending review. Any other value
                // except 1 lands in else, which shows the no-photo note but only a close button.
                when (imageStatus) {
                    -1 -> {
                        getView()!!.findViewById<WebView>(R.id.webview).visibility = View.GONE
                        getView()!!.findViewById<LinearLayout>(R.id.layout_photo).visibility = View.VISIBLE
                        getView()!!.findViewById<LinearLayout>(R.id.layout_images).visibility = View.INVISIBLE
                        Alter5Message?.let {
                            val stringBuilder = StringBuilder()
                            for (s in it) {
                                stringBuilder.append(s)
                                stringBuilder.append("\n\n")
                            }
                            getView()!!.findViewById<TextView>(R.id.text_1).text = stringBuilder.toString()

                        }
                        getView()!!.findViewById<TextView>(R.id.text_note).text = "由于您未上传证件照，请先上传证件照！"
                        getView()!!.findViewById<Button>(R.id.button_ok).text = "立即上传"
                        getView()!!.findViewById<Button>(R.id.button_ok).setOnClickListener {
                            // Asks listeners to close the class screen and switch the main page to
                            // tab index 3 before dismissing.
                            RxBus.getDefault().post(ClassCloseEvent())
                            RxBus.getDefault().post(MainPageTabChangeEvent(3))
                            dismiss()
                        }
                    }
                    0 -> {
                        getView()!!.findViewById<WebView>(R.id.webview).visibility = View.GONE
                        getView()!!.findViewById<LinearLayout>(R.id.layout_photo).visibility = View.VISIBLE
                        getView()!!.findViewById<LinearLayout>(R.id.layout_images).visibility = View.INVISIBLE
                        Alter5Message?.let {
                            val stringBuilder = StringBuilder()
                            for (s in it) {
                                stringBuilder.append(s)
                                stringBuilder.append("\n\n")
                            }
                            getView()!!.findViewById<TextView>(R.id.text_1).text = stringBuilder.toString()

                        }
                        getView()!!.findViewById<TextView>(R.id.text_note).text = "您的照片未审核，请联系管理员！"
                        getView()!!.findViewById<Button>(R.id.button_ok).text = "关闭"
                        getView()!!.findViewById<Button>(R.id.button_ok).setOnClickListener {
                            dismiss()
                        }
                    }
                    else -> {
                        getView()!!.findViewById<WebView>(R.id.webview).visibility = View.GONE
                        getView()!!.findViewById<LinearLayout>(R.id.layout_photo).visibility = View.VISIBLE
                        getView()!!.findViewById<LinearLayout>(R.id.layout_images).visibility = View.INVISIBLE
                        Alter5Message?.let {
                            val stringBuilder = StringBuilder()
                            for (s in it) {
                                stringBuilder.append(s)
                                stringBuilder.append("\n\n")
                            }
                            getView()!!.findViewById<TextView>(R.id.text_1).text = stringBuilder.toString()

                        }
                        getView()!!.findViewById<TextView>(R.id.text_note).text = "由于您未上传证件照，请先上传证件照！"
                        getView()!!.findViewById<Button>(R.id.button_ok).text = "关闭"
                        getView()!!.findViewById<Button>(R.id.button_ok).setOnClickListener {
                            dismiss()
                        }
                    }
                }
            }

        }

    }

    /**
     * Index of the next page to open in urls. It only grows and is never reset within one fragment
     * instance.
     */
    private var index = 0

    private fun photoLayout() {
        // When no photo is required, the host is told of success right away and the dialog is
        // dismissed.
        if (!takePhoto) {
            callback()
            dismiss()
        }
        getView()!!.findViewById<WebView>(R.id.webview).visibility = View.GONE
        getView()!!.findViewById<LinearLayout>(R.id.layout_photo).visibility = View.VISIBLE
        Alter5Message?.let {
            val stringBuilder = StringBuilder()
            for (s in it) {
                stringBuilder.append(s)
                stringBuilder.append("\n\n")
            }
            getView()!!.findViewById<TextView>(R.id.text_1).text = stringBuilder.toString()

        }
        getView()!!.findViewById<SimpleDraweeView>(R.id.image_2).setImageURI(imageURL)
        startPhoto()
    }

    /**
     * Replaces the listener set during the page walk. From here on the button always starts a
     * camera capture, including after a failed match.
     */
    private fun startPhoto() {
        getView()!!.findViewById<Button>(R.id.button_ok).text = "开始"
        getView()!!.findViewById<Button>(R.id.button_ok).isClickable = true
        getView()!!.findViewById<Button>(R.id.button_ok).background = resources.getDrawable(R.color.colorPrimary)
        getView()!!.findViewById<Button>(R.id.button_ok).setOnClickListener {
            getView()!!.findViewById<TextView>(R.id.text_note).text = "正在进行人脸识别，请稍等"
            // A fresh file is made on each press. Earlier files are no longer referenced, so
            // deletePhotoImg removes only the last one.
            photoFile = FileUtils.getCameraFile()
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val contentValues = ContentValues(1)
            // The capture is registered in MediaStore under photoFile's path, so the camera
            // writes there. deletePhotoImg later finds the row by that same path.
            contentValues.put(MediaStore.Images.Media.DATA, photoFile!!.absolutePath)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues))
            // Extra keys asking the camera app to start with the front-facing camera.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1)
            intent.putExtra("android.intent.extras.CAMERA_FACING_FRONT", 1)
            // The result arrives in onActivityResult, matched by REQUEST_CODE.
            startActivityForResult(intent, REQUEST_CODE)
        }
    }

    /**
     * Shown after a successful face match. The host callback fires only when the user presses the
     * button, not on the match itself.
     */
    private fun startStudy() {
        getView()!!.findViewById<TextView>(R.id.text_note).text = "匹配成功，开启你的学习之旅"
        getView()!!.findViewById<TextView>(R.id.text_note).setTextColor(resources.getColor(R.color.colorPrimary))
        getView()!!.findViewById<Button>(R.id.button_ok).text = "开始学习"
        getView()!!.findViewById<Button>(R.id.button_ok).isClickable = true
        getView()!!.findViewById<Button>(R.id.button_ok).background = resources.getDrawable(R.color.colorPrimary)
        getView()!!.findViewById<Button>(R.id.button_ok).setOnClickListener {
            callback()
            dismiss()
        }
    }

    /**
     * Runs before super, so getView() is still non-null. Clearing subscription stops any running
     * countdown, and nulling callback silences late upload results.
     */
    override fun onDestroyView() {
        getView()!!.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = false
        getView()!!.findViewById<WebView>(R.id.webview).destroy()
        deletePhotoImg()
        subscription.clear()
        callback = null
        super.onDestroyView()
    }

    /**
     * Each page emits ticks 0 to 3, so the button counts 3(s), 2(s), 1(s) and unlocks on the
     * fourth tick, about three seconds after the page opens.
     */
    private val timeCount: Int = 4
    /**
     * Collects the countdown of every opened page until onDestroyView clears it.
     */
    private var subscription: CompositeSubscription = CompositeSubscription()

    private fun openUrl(url: String) {
        // The button is locked and greyed until the countdown below ends, which forces a wait on
        // each page.
        getView()!!.findViewById<Button>(R.id.button_ok).isClickable = false
        getView()!!.findViewById<Button>(R.id.button_ok).background = resources.getDrawable(R.color.divider)
        getView()!!.findViewById<WebView>(R.id.webview).webViewClient = WebViewClient()
        // Page paths are resolved with Urls.getBaseUrlPathNoAll, the same helper that builds the
        // upload URL.
        getView()!!.findViewById<WebView>(R.id.webview).loadUrl(Urls.getBaseUrlPathNoAll(url))
        getView()!!.findViewById<WebView>(R.id.webview).settings.javaScriptEnabled = true
        subscription.add(Observable.interval(0, 1, TimeUnit.SECONDS).take(timeCount)
                .compose(RxJavaHelper.io_main()).onTerminateDetach()
                .subscribe({
                    // Tick 3 (timeCount - 1) unlocks the button. Earlier ticks show the seconds
                    // left, e.g. tick 1 gives 4 - 1 - 1 = "2(s)".
                    if (it.toInt() == timeCount - 1) {
                        getView()!!.findViewById<Button>(R.id.button_ok).isClickable = true
                        getView()!!.findViewById<Button>(R.id.button_ok).background = resources.getDrawable(R.color.colorPrimary)
                        getView()!!.findViewById<Button>(R.id.button_ok).text = "我已阅读并了解"
                    } else {
                        getView()!!.findViewById<Button>(R.id.button_ok).text = (timeCount - 1 - it).toString() + "(s)"
                    }
                }))
    }


    /**
     * Does nothing if no callback was set or it has already been cleared.
     */
    private fun callback(){
        callback?.success()
    }

    //====================处理拍照================

    val REQUEST_CODE = 11110
    /**
     * Output file of the latest capture. It is read by onActivityResult, by Luban's error path and
     * by deletePhotoImg.
     */
    private var photoFile: File? = null

    /**
     * Cancelled or unrelated results are ignored. The button keeps its startPhoto listener, so the
     * user can press it again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getView()!!.findViewById<Button>(R.id.button_ok).isClickable = false
            getView()!!.findViewById<Button>(R.id.button_ok).background = resources.getDrawable(R.color.divider)
            // Previews the raw capture in image_1 before compression.
            getView()!!.findViewById<SimpleDraweeView>(R.id.image_1).setImageURI("file:///" + photoFile!!.canonicalPath)
            // Compresses into a new file under SDCardUtils.SDPath, named by the current
            // milliseconds plus the capture's original extension.
            Luban.get(activity)
                    .load(photoFile)
                    .putGear(1)
                    .setFilename(SDCardUtils.SDPath(activity)+ System.currentTimeMillis() + "." + FileUtils.getFilenameExtension(photoFile!!.absolutePath))
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {// 压缩开始前调用
                        }

                        // If reading the compressed file throws IOException, the error is only
                        // printed, nothing is uploaded and the button stays locked.
                        override fun onSuccess(file: File) {  // 压缩成功后调用，返回压缩后的图片文件
                            try {
                                uploadImg(AppUtils.base64Image(file))
                            }catch (e:IOException){
                                e.printStackTrace()
                            }

                        }

                        // Falls back to uploading the uncompressed capture.
                        override fun onError(e: Throwable) {
                            //当压缩过程出现问题时调用
                            uploadImg(AppUtils.base64Image(photoFile!!))

                        }
                    }).launch()    //启动压缩


        }
    }

    private fun uploadImg(base64: String) {
        // the dialog may have closed while the photo was compressed
        if (getView() == null) return
        // Shown while the upload is in flight. The button stays locked from onActivityResult until
        // upImgError or startStudy.
        getView()!!.findViewById<TextView>(R.id.text_note).text = "正在处理请稍等..."
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{\"SourseImgBase64\":\"" + base64 + "\",\"ctid\":\"" + ctid + "\",\"token\":\"" + GaoJiJaoSharedPreferences.getValue("token") + "\", \"ename\":\"" + BaseApplication.getInstance().schoolInfo.ename + "\",\"faceType\":\"" + faceType + "\"}")
        // Sends the Base64 image and identifiers as form params. The reply is parsed as
        // BaseResponse<FaceCompareData>, and the subscriber receives the FaceCompareData on the
        // main thread.
        OkGo.post(Urls.getBaseUrlPathNoAll("/cnAPP/FaceMatchInfo.aspx"))
                .params("SourseImgBase64", base64)
                .params("ctid", ctid)
                .params("faceType", faceType)
                .params("token", GaoJiJaoSharedPreferences.getValue("token"))
                .params("ename", BaseApplication.getInstance().schoolInfo.ename)
                .getCall(object : JsonConvert<BaseResponse<FaceCompareData>>() {}, RxAdapter.create<FaceCompareData>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<FaceCompareData?> { data ->
                    callback?.let {
                        // A null payload and an unsuccessful match both end in upImgError; only a
                        // successful match moves on to startStudy.
                        if (data != null) {
                            if (data.isSuccess) {
                                startStudy()
                            } else {
                                upImgError(data.compareStr)
                            }
                        } else {
                            upImgError()
                        }
                    }
                }, Action1<Throwable> { throwable ->
                    callback?.let {
                        // A throwable whose message contains "timeout" gets a retry hint. Any
                        // other failure, including one with a null message, gets the default text.
                        if (throwable.message?.contains("timeout") == true)
                            upImgError("网络请求超时，请重试")
                        else upImgError()
                    }
                })
    }

    /**
     * The default applies only when no argument is given. A null compareStr passed from uploadImg
     * therefore leaves the note empty.
     */
    private fun upImgError(message: String? = "匹配失败，请重新匹配") {
        getView()!!.findViewById<TextView>(R.id.text_note).text = message
        // The button keeps startPhoto's listener, so pressing it takes a new photo.
        getView()!!.findViewById<Button>(R.id.button_ok).text = "重新匹配"
        getView()!!.findViewById<Button>(R.id.button_ok).isClickable = true
        getView()!!.findViewById<Button>(R.id.button_ok).background = resources.getDrawable(R.color.primary)
    }

    /**
     * Finds the MediaStore row whose DATA path equals photoFile's path, as registered in
     * startPhoto, and deletes the first match. Nothing happens when no photo was taken.
     */
    private fun deletePhotoImg() {
        photoFile?.let {
            val resolver: ContentResolver = activity.contentResolver
            val cursor: Cursor? = MediaStore.Images.Media.query(
                    resolver,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.MediaColumns._ID), MediaStore.Images.Media.DATA + "=?",
                    arrayOf(photoFile!!.absolutePath), null)
            if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getLong(0)
                val contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                resolver.delete(contentUri, null, null)
            }
        }
    }
}
