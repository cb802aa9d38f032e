/*
 * Shows a full-screen dialog that stands before face recognition. Depending on the photo status,
 * it either asks the user to upload a photo, says the photo awaits review, or steps through notice
 * pages with a countdown and then launches a face capture or comparison activity. Callers build it
 * with get(), set fields or setters, then call show(), which requests the camera permission and,
 * only if it is granted, adds the instance get() stored. A photo returned through onActivityResult
 * is compressed, base64-encoded and posted for matching, and the reply sets the success or retry
 * state of the same button. onDestroyView releases the web view, the countdowns and the callback,
 * and the late-reply guards in uploadImg rely on that nulled callback.
 */
package com.telnevan.gaojijiao.kotlin

import android.Manifest.permission
import android.app.Activity
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.ContentUris
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient

import cn.com.telnevan.gk_anhui.face.FaceTakePictureActivity

import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.bean.FaceConfig
import com.telnevan.gaojijiao.event.ClassCloseEvent
import com.telnevan.gaojijiao.event.MainPageTabChangeEvent
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.AppUtils
import com.telnevan.gaojijiao.utils.FileUtils
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.RxBus
import com.telnevan.gaojijiao.utils.RxJavaHelper
import com.telnevan.gaojijiao.utils.SDCardUtils
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.telnevan.kotlin.face.FaceComparedActivity
import com.telnevan.kotlin.face.FaceUtils
import com.telnevan.kotlin.view.popup.XpopupUtils
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter
import com.tbruyelle.rxpermissions.RxPermissions

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.dialog_login_show.*

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FaceFragment : DialogFragment() {
    @JvmField var imageURL: String?=null
    /**
     * When null or 1 the status notice is skipped. 0 means the photo awaits review. -1 and every
     * other value show the upload prompt.
     */
    @JvmField var imageStatus: Int?=null
    /**
     * Notice pages, opened in order before capture. When empty, capture starts as soon as the view
     * is created.
     */
    @JvmField var urls: List<String> = emptyList()
    /**
     * Per-instance callback. onDestroyView sets it to null, and uploadImg then drops any reply
     * that arrives later.
     */
    var callback: FaceFragmentCallBack? = null
    /**
     * startPhoto overwrites this from the KEY_FACE_TYPE preference, so a value set from outside
     * never reaches FaceConfig.
     */
    @JvmField var faceType = 0
    @JvmField var ctid: String? = null
    /**
     * Counts failed matches on this instance and is sent with every upload.
     */
    var failTimes = 0
    /**
     * Only together with a non-null imageStatus other than 1 does this turn the dialog into a
     * status notice that never starts capture.
     */
    @JvmField var takePhoto = true
    /**
     * Drives the close text, touch-outside cancelling and cancelability, and is copied into
     * FaceConfig.
     */
    var faceCancelable = true
    /**
     * Picks FaceComparedActivity over FaceTakePictureActivity in startPhoto.
     */
    @JvmField var isDuiBi=false
    @JvmField
    var isEnter = 1
    /**
     * Each entry is shown in text_1 followed by a blank line.
     */
    @JvmField var Alter5Message: List<String>? = null
    /**
     * onActivityResult ignores any result carrying another request code.
     */
    val REQUEST_CODE: Int = 11110
    private var photoFile: File? = null
    /**
     * Position of the next page in urls to open.
     */
    private var index = 0
    /**
     * Raised by one before each page, so every later page counts down one second longer.
     */
    var alertTimes = 3
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.dialog_login_show, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // before the dialog is made, which reads the style
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreen)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (faceCancelable) {
            text_close.visibility = View.VISIBLE
            text_close.setOnClickListener { dismiss() }
        } else {
            text_close.visibility = View.GONE
        }

        // Returns true for the back key, so back never closes the dialog, even when faceCancelable
        // is true.
        dialog.setOnKeyListener { dialog, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK
        }

        dialog.setCanceledOnTouchOutside(faceCancelable)
        dialog.setCancelable(faceCancelable)
        // Status-notice branch: the web view is hidden and the button only posts events or closes.
        if (takePhoto && imageStatus != null && imageStatus != 1) {
            webview.visibility = View.GONE
            layout_photo.visibility = View.VISIBLE
            layout_images.visibility = View.INVISIBLE
            Alter5Message?.apply {
                val builder = StringBuilder()
                for (info in this) {
                    builder.append(info)
                    builder.append("\n\n")
                }
                text_1.text = builder.toString()
            }
            when (imageStatus) {
                -1-> {
                    text_note.text = "由于您未上传证件照，请先上传证件照！"
                    button_ok.text = "立即上传"
                    button_ok.setOnClickListener {
                        RxBus.getDefault().post(ClassCloseEvent())
                        // Posts the two RxBus events for their subscribers to act on; the dialog
                        // itself only closes.
                        RxBus.getDefault().post(MainPageTabChangeEvent(-2))
                        dismiss()
                    }
                }
                0-> {
                    text_note.text = "您的照片未审核，请联系管理员！"
                    button_ok.text = "关闭"
                    button_ok.setOnClickListener { dismiss() }
                }
                else-> {
                    text_note.text = "由于您未上传证件照，请先上传证件照！"
                    button_ok.text = "立即上传"
                    button_ok.setOnClickListener {
                        RxBus.getDefault().post(ClassCloseEvent())
                        RxBus.getDefault().post(MainPageTabChangeEvent(-2))
                        dismiss()
                    }
                }
            }
        } else {
            if (urls.isEmpty()){
                startPhoto()
            }else{
                webview.visibility = View.VISIBLE
                layout_photo.visibility = View.GONE
                layout_images.visibility = View.VISIBLE
                text_note.text = "请准备一下，点击开始进行拍照"
                // The listener is set before openUrl on purpose: setOnClickListener makes the
                // button clickable, and openUrl then disables it for the countdown. With two
                // pages, urls[0] opens now, the first click opens urls[1], and the second click
                // starts capture.
                button_ok.setOnClickListener {
                    if (!urls.isEmpty()&&index<urls.size){
                        openUrl(urls[index])
                        index++
                    }else{
                        startPhoto()
                    }
                }
                openUrl(urls[index])
                index++
            }
        }
    }

    /**
     * With an activity and no camera grant, it first shows a popup explaining the permission. It
     * then requests the permission either way.
     */
    fun show(manager: FragmentManager?, activity: Activity?) {
        if (activity==null){
            getPermissionsAndShow(manager)
            return
        }
        val rxPermissions = RxPermissions.getInstance(BaseApplication.getInstance())
        if (!rxPermissions.isGranted(permission.CAMERA)) {
            XpopupUtils.instance.showPermissionPopup(activity, "获取相机权限为了实现人脸识别功能")
        }
        getPermissionsAndShow(manager)
    }

    fun getPermissionsAndShow(manager: FragmentManager?){
        RxPermissions.getInstance(BaseApplication.getInstance())
                .request(permission.CAMERA)
                .subscribe { aBoolean ->
                    XpopupUtils.instance.dismiss()
                    if (aBoolean) {
                        // Sets the two private flags DialogFragment.show would set, because the
                        // dialog is added through a manual transaction instead.
                        val field = DialogFragment::class.java.getDeclaredField("mDismissed")
                        field.isAccessible = true
                        field[this] = false
                        val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
                        shown.isAccessible = true
                        shown[this] = true
                        // Adds the companion fragment, the instance from the last get() call,
                        // under this fragment's tag, and allows state loss.
                        manager?.beginTransaction()?.run {
                            add(fragment, tag)?.run {
                                commitAllowingStateLoss()
                            }
                        }

                    } else {
                        ToastUtils.showToast("请打开相机权限")
                    }
                }
    }

    /**
     * Fills the photo layout with the joined messages and the reference image, then starts
     * capture. When takePhoto is false, it first runs the callback and dismisses.
     */
    private fun photoLayout(){
        if (!takePhoto){
            callback()
            dismiss()
        }
        webview.visibility = View.GONE
        layout_photo.visibility = View.VISIBLE
        Alter5Message?.apply {
            val builder = StringBuilder()
            for (info in this) {
                builder.append(info)
                builder.append("\n\n")
            }
            text_1.text = builder.toString()
        }
        image_2.setImageURI(imageURL)
        startPhoto()
    }

    private fun startPhoto(){
        // Reads the face type again on each call and pushes FaceUtils' config before the activity
        // starts.
        faceType = GaoJiJaoSharedPreferences.getValueInt("KEY_FACE_TYPE")
        FaceUtils.setFaceConfig()
        val faceConfig = FaceConfig()
        faceConfig.ctid = ctid
        faceConfig.faceType = faceType
        faceConfig.faceCancelable = faceCancelable
        faceConfig.AlterMatchMessage= Alter5Message
        // isEnter is passed as text, for example 1 becomes "1".
        faceConfig.isEnter = isEnter.toString()
        if (isDuiBi){
            var intent=Intent(activity, FaceComparedActivity::class.java)
            intent.putExtra("data", faceConfig)
            activity?.startActivity(intent)
            dismissDelayed()
        }else{
            var intent=Intent(activity, FaceTakePictureActivity::class.java)
            intent.putExtra("data", faceConfig)
            activity?.startActivity(intent)
            dismissDelayed()
        }
    }

    /**
     * The dialog stays up 150 ms after the activity start is requested.
     */
    private fun dismissDelayed(){
        try {
            // Handler() binds to the calling thread's looper, and any exception here is swallowed.
            Handler().postDelayed({ dismissAllowingStateLoss()}, 150)
        }catch (e:Exception){}
    }

    /**
     * Success state: the button turns primary and, when tapped, runs the callback and closes.
     */
    private fun startStudy() {
        text_note.text = "匹配成功，开启你的学习之旅"
        text_note.setTextColor(resources.getColor(R.color.colorPrimary))
        button_ok.text = "开始学习"
        button_ok.isClickable = true
        button_ok.background = resources.getDrawable(R.color.colorPrimary)
        button_ok.setOnClickListener {
            callback()
            dismiss()
        }
    }

    /**
     * Order matters: the web view is destroyed and the photo deleted while the activity is still
     * reachable, and clearing the subscriptions stops any countdown that is still running.
     */
    override fun onDestroyView() {
        webview.settings.javaScriptEnabled=false
        webview.destroy()
        deletePhotoImg()
        subscription.clear()
        callback = null
        super.onDestroyView()
    }

    /**
     * Greys out and disables the button, loads the page, then runs a countdown that re-enables the
     * button when it ends.
     */
    private fun openUrl(url:String){
        button_ok.isClickable = false
        button_ok.background = resources.getDrawable(R.color.divider)
        webview.webViewClient = WebViewClient()
        // The web view is locked down before loading; JavaScript is switched on only after loadUrl
        // is called.
        webview.settings.savePassword = false
        webview.settings.allowFileAccess = false
        webview.loadUrl(Urls.getBaseUrlPathNoAll(url))
        webview.settings.javaScriptEnabled = true
        // Example: alertTimes goes from 3 to 4, so take(4) emits 0 to 3 starting at once, with all
        // = 3. Ticks 0, 1 and 2 show "3(s)", "2(s)" and "1(s)", and tick 3 enables "我已阅读并了解". The
        // next page counts from 4.
        alertTimes++
        subscription.add (Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(alertTimes)
            .compose(RxJavaHelper.io_main())
            .onTerminateDetach()
            .subscribe { aLong ->
                val all = alertTimes - 1
                if (aLong.toInt() == all) {
                    button_ok.isClickable = true
                    button_ok.background = resources.getDrawable(R.color.colorPrimary)
                    button_ok.text = "我已阅读并了解"
                } else {
                    button_ok.text = "${all - aLong}(s)"
                }
            })
    }
    /**
     * Holds every page countdown so that onDestroyView can stop them together.
     */
    private val subscription = CompositeSubscription()

    /**
     * Does nothing once the instance callback has been set to null.
     */
    private fun callback(){
        callback?.success()
    }

    fun setImageURL(imageURL: String?) { this.imageURL = imageURL }
    fun setImageStatus(imageStatus: Int?) { this.imageStatus = imageStatus }
    fun setUrls(urls: List<String>) { this.urls = urls }
    fun setFaceType(faceType: Int) { this.faceType = faceType }
    fun setCtid(ctid: String?) { this.ctid = ctid }
    fun setTakePhoto(takePhoto: Boolean) { this.takePhoto = takePhoto }
    fun setAlter5Message(alter5Message: List<String>?) { Alter5Message = alter5Message }
    var alter5Message: List<String>?
        get() = Alter5Message
        @JvmName("alter5Message") set(value) { Alter5Message = value }
    fun setDuiBi(duiBi: Boolean) { isDuiBi = duiBi }
    var duiBi: Boolean
        get() = isDuiBi
        @JvmName("duiBi") set(value) { isDuiBi = value }

    /**
     * Serializable so it can be put into a Bundle.
     */
    fun interface FaceFragmentCallBack :  Serializable{
        fun success()
    }
 companion object{
     var fragment: FaceFragment? = null
     var callback: FaceFragmentCallBack?=null
     /**
      * Must run before show(), because getPermissionsAndShow adds the fragment stored here. Every
      * call replaces the stored fragment and callback.
      */
     fun get( fcallback: FaceFragmentCallBack): FaceFragment {
         fragment=FaceFragment()
         callback=fcallback
         fragment!!.callback=fcallback
         var bundle = Bundle()
         bundle.putSerializable("callback",callback)
         return fragment!!
     }
 }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // photoFile must be set by now; the !! throws otherwise.
        if (requestCode==REQUEST_CODE&&resultCode== Activity.RESULT_OK){
            // Disables the button while matching runs and previews the raw photo from its file
            // path.
            button_ok.isClickable = false
            button_ok.background = resources.getDrawable(R.color.divider)
            image_1.setImageURI("file:///${photoFile!!.canonicalPath}")
            // Compresses the photo with Luban's first gear into a timestamped file under the SD
            // path, keeping the original extension.
            Luban.get(activity)
                    .load(photoFile)
                    .putGear(Luban.FIRST_GEAR)
                    .setFilename(SDCardUtils.SDPath(activity)+System.currentTimeMillis()+"."+FileUtils.getFilenameExtension(photoFile!!.absolutePath))
                    .setCompressListener(object :OnCompressListener{
                        // Uploads the compressed file. An IOException while encoding is only
                        // logged, and nothing is uploaded.
                        override fun onSuccess(file: File) {
                            try {
                                val sourceImgBase64 = AppUtils.base64Image(file)
                                uploadImg( sourceImgBase64)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }

                        // If compression fails, the uncompressed original is encoded and uploaded
                        // instead.
                        override fun onError(e: Throwable) {
                            val sourceImgBase64 = AppUtils.base64Image(photoFile!!)
                            uploadImg( sourceImgBase64)
                        }

                        override fun onStart() {
                        }
                    }).launch()
        }
    }


    private fun uploadImg( sourseImgBase64: String) {
        // the dialog may have closed while the photo was compressed
        if (view == null) return
        text_note.text="正在处理请稍等..."
        // Sends the photo with ctid, faceType, the running failTimes, the stored token and the
        // school ename, and handles the reply on the main thread.
        OkGo.post<BaseResponse<FaceCompareData>>(Urls.getBaseUrlPathNoAll("/cnAPP/FaceMatchInfo.aspx"))
                .params("SourseImgBase64", sourseImgBase64)
                .params("ctid", ctid)
                .params("faceType", faceType)
                .params("failTimes", failTimes)
                .params("token", GaoJiJaoSharedPreferences.getValue("token"))
                .params("ename", BaseApplication.getInstance().schoolInfo.ename)
                .getCall(object : JsonConvert<BaseResponse<FaceCompareData>>() {}, RxAdapter.create<FaceCompareData>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ respons ->
                    if (callback==null){return@subscribe}
                    // A success goes to startStudy. A failure shows the server's compareStr and
                    // may offer to skip, and a null reply shows the default message.
                    if (respons != null) {
                        if (respons.isSuccess) {
                            startStudy()
                        } else {
                            upImgError(respons.compareStr,respons.isShowContinue)
                        }
                    } else {
                        upImgError()
                    }
                }) {
                    // Network errors end in the same retry state. Only a message containing
                    // "timeout" gets its own text.
                    if (callback==null){return@subscribe}
                    if (it.message != null&&it.message!!.contains("timeout")) {
                        upImgError("网络请求超时，请重试")
                    }else{
                        upImgError()
                    }
                }
    }
    /**
     * Defaults apply to a null reply and to network errors.
     */
    private fun upImgError(content: String?="匹配失败，请重新匹配",isShowContinue:Boolean=false){
        // The raised count goes out with the next upload.
        failTimes++
        text_note.text = content
        button_ok.text = "重新匹配"
        button_ok.isClickable = true
        button_ok.background = resources.getDrawable(R.color.primary)
        // When the server allows it, button_jump skips matching by running the callback and
        // closing.
        if(isShowContinue){
            button_jump.visibility = View.VISIBLE
            button_jump.setOnClickListener {
                callback()
                dismiss()
            }
        }else{
            button_jump.visibility = View.GONE
        }

    }
    /**
     * 删除图片
     */
    private fun deletePhotoImg() {
        // Nothing to delete if no photo was taken.
        if (photoFile==null)return
        val cr = activity.contentResolver
        val external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val where = MediaStore.Images.Media.DATA + "=?"
        val projection = arrayOf(MediaStore.Images.ImageColumns._ID)
        // Looks up MediaStore image rows whose DATA column equals the photo's absolute path,
        // fetching only the _ID column.
        val c = MediaStore.Images.Media.query(cr, external, projection, where,
                arrayOf<String>(photoFile!!.absolutePath), null)
        // Only the first MediaStore row whose path matches photoFile is deleted.
        if (c != null && c.moveToFirst()) { /*这里只取了id这一条数据表示取出该字段*/
            val id = c.getLong(0)
            val deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
            cr.delete(deleteUri, null, null)
        }
    }

}
