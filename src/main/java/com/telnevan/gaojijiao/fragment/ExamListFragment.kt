/*
 * Shows the exams of one course module in a pull-to-refresh list, and gates entry to an exam or
 * its record behind permissions, an optional face check and two server requests. newInstance
 * stores a ClassModuleInfo in the arguments, and onCreate reads it back. onLazyInitView, the retry
 * button, pull-to-refresh and a refresh result code all funnel into onLoad, which clears the list
 * and starts the presenter. The presenter answers through initView, onLoadAll, showToast and
 * closeLoading. While the fragment is visible, an RxBus ExamEvent runs this chain: permissions,
 * then the overlay check, then faceOrExam, then canExam, then getExamUrl or openExamRecords, then
 * an activity started for a result.
 */
package com.telnevan.gaojijiao.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.activity.exam.ExamBaseActivity
import com.telnevan.gaojijiao.activity.exam.ExamPaperActivity
import com.telnevan.gaojijiao.activity.exam.ExamRecordActivity
import com.telnevan.gaojijiao.adapter.ExamAdapter
import com.telnevan.gaojijiao.adapter.recycle.HeaderAndFooterWrapperAdapter
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.bean.ClassModuleInfo
import com.telnevan.gaojijiao.bean.FaceConfig
import com.telnevan.gaojijiao.contract.ExamListContract
import com.telnevan.gaojijiao.event.ExamEvent
import com.telnevan.gaojijiao.event.NetworkErrorEvent
import com.telnevan.gaojijiao.kotlin.FaceFragment
import com.telnevan.gaojijiao.kotlin.bean.NewExam
import com.telnevan.gaojijiao.listener.LoadMoreDataListener
import com.telnevan.gaojijiao.presenter.ExamListPresenter
import com.telnevan.gaojijiao.utils.AppUtils
import com.telnevan.gaojijiao.utils.DialogUtils
import com.telnevan.gaojijiao.utils.RandomNum
import com.telnevan.gaojijiao.utils.RxBus
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView
import com.telnevan.gaojijiao.view.LoadMoreView
import com.telnevan.gaojijiao.view.MultiStatusLayout
import com.telnevan.kotlin.view.popup.XpopupUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okrx.RxAdapter
import com.rey.material.app.Dialog
import com.tbruyelle.rxpermissions.RxPermissions

import java.lang.reflect.Field

import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class ExamListFragment : StudyBaseFragment(), ExamListContract.View, LoadMoreDataListener {
    private var mAdapter: ExamAdapter?=null
    private var syncUrl: String? = null
    private var mModuleCode: String? = null
    private var mPresenter: ExamListContract.Presenter? = null
    private lateinit var mWrapperAdapter: HeaderAndFooterWrapperAdapter
    private var mFoot: LoadMoreView? = null
    /**
     * Starts at creation time, so a pull made within refreshTime seconds of the fragment being
     * created is also rejected.
     */
    private var lastRefreshTime: Long = System.currentTimeMillis()
    /**
     * A cooldown in seconds, compared against the whole seconds elapsed since lastRefreshTime in
     * the refresh listener.
     */
    private var refreshTime: Int = 0  // 禁止刷新时间

    private lateinit var classModuleInfo: ClassModuleInfo


    @JvmField
    var line: View?=null

    @JvmField
    var multi_status_layout: MultiStatusLayout?=null

    @JvmField
    var swipeLayout: SwipeRefreshLayout?=null

    @JvmField
    var recycle_view_exam: LoadMoreRecyclerView?=null

    @JvmField
    var textView: TextView? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExamListPresenter(this)
        // Requires the fragment to be built through newInstance; without arguments the !! throws
        // before any view exists.
        classModuleInfo = arguments!!.getSerializable(EXAM_URL) as ClassModuleInfo
        refreshTime = RandomNum.sum(classModuleInfo.CountDown, 2)
        Log.e("test", "禁止刷新时间:" + refreshTime)

        // Both values are read as named query parameters of the module URL.
        mModuleCode = AppUtils.analysisURLCode(classModuleInfo.moduleUrl, "moduleCode")
        syncUrl = AppUtils.analysisURLCode(classModuleInfo.moduleUrl, "syncUrl")

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_exam, container, false)
        recycle_view_exam = view.findViewById(R.id.recycle_view_exam)
        multi_status_layout = view.findViewById(R.id.multi_status_layout)
        swipeLayout = view.findViewById(R.id.swipeLayout)
        textView = view.findViewById(R.id.text)
        line = view.findViewById(R.id.line)
        setTextViewTime(textView!!, classModuleInfo.time)
        swipeLayout!!.setColorSchemeResources(R.color.primary)
        swipeLayout!!.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            // 禁止刷新时间
            val time = (System.currentTimeMillis() - lastRefreshTime) / 1000
            // The comparison is strict and uses truncated seconds. With refreshTime 30, a pull
            // 30.9 s after the last one gives time 30, so it is rejected; at 31 s it is accepted.
            // A rejected pull only stops the spinner and leaves lastRefreshTime unchanged.
            if (time > refreshTime) {
                onLoad()
                lastRefreshTime = System.currentTimeMillis()
            } else {
                ToastUtils.showToast("刷新太频繁，请稍后再试！")
                swipeLayout!!.setRefreshing( false )
            }
        })
        mAdapter = ExamAdapter(view.context, classModuleInfo)
        // Wrapping the exam adapter lets the LoadMoreView be appended as a footer row below the
        // exam items.
        mWrapperAdapter = HeaderAndFooterWrapperAdapter(mAdapter)
        mFoot = LoadMoreView(context)
        mWrapperAdapter.setFooterView(mFoot)
        recycle_view_exam!!.setLinearLayoutManager(false)
        recycle_view_exam!!.setAdapter(mWrapperAdapter)
        // loadMore in this class does nothing, so reaching the end of the list never fetches
        // another page.
        recycle_view_exam!!.setLoadMoreListener(this)
        multi_status_layout!!.setOnRetryClickListener { onLoad() }
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout!!)

        return view
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        onLoad()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        //view创建完成之后，来接受通知消息，并做处理
        val subscription = RxBus.getDefault()
            .toObserverable(ExamEvent::class.java)
            .subscribe({ event ->
                try {
                    // The explanatory popup appears only if at least one of the three permissions
                    // is missing. The request below runs in every case and dismisses the popup
                    // when it answers.
                    if (!RxPermissions.getInstance(BaseApplication.getInstance())
                        .isGranted(Manifest.permission.CAMERA) || !RxPermissions.getInstance(
                            BaseApplication.getInstance()
                        ).isGranted(Manifest.permission.RECORD_AUDIO) || !RxPermissions.getInstance(
                            BaseApplication.getInstance()
                        ).isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ) {
                        XpopupUtils.instance.showPermissionPopup(
                            activity!!,
                            "获取相机、录音、悬浮窗权限用于考试过程中的监控，获取存储权限用于缓存文件。"
                        )
                    }
                    // With several permissions, RxPermissions emits a single Boolean that is true
                    // only when all of them are granted.
                    RxPermissions.getInstance(context)
                        .request(
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO
                        )
                        .subscribe(object : Action1<Boolean> {
                            override fun call(granted: Boolean) {
                                XpopupUtils.instance.dismiss()
                                if (granted) {
                                    //判断悬浮窗权限是否打开
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!Settings.canDrawOverlays(context)) {
                                            showPermissionDialog()
                                        } else {
                                            faceOrExam(event)
                                        }
                                    } else {
                                        faceOrExam(event)
                                    }
                                } else {
                                    showToast("请打开相机、存储、录音权限后再试！")
                                }
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast("打开异常,请退出重试!")
                }
            })
        // The key combines the class name with the module URL, so fragments for different modules
        // keep separate subscriptions. onSupportInvisible removes the subscription under this same
        // key.
        RxBus.getDefault().addSubscription(this.javaClass.name + classModuleInfo.moduleUrl, subscription)
    }

    /**
     * Exam records (type 1) use faceConfigRecord and exams use faceConfig. A face check is
     * inserted only when that config says so; otherwise canExam runs directly.
     */
    private fun faceOrExam(event: ExamEvent?) {
        //判断是否人脸识别
        if (event?.newExam == null) return
        var faceConfig: FaceConfig? = event.newExam.faceConfig
        if (event.type == 1) {//考历
            faceConfig = event.newExam.faceConfigRecord
        }
        if (this::classModuleInfo.isInitialized && null != faceConfig && faceConfig.isFace()) {
            // canExam is handed to the FaceFragment as its callback instead of being called here.
            // faceType is 2 by default and 3 for modules of type 2, the same rule getExamType
            // applies.
            val faceFragment = FaceFragment.get { canExam(event) }
            faceFragment.ctid = classModuleInfo.id
            faceFragment.setUrls(faceConfig.alertList)
            faceFragment.setAlter5Message(faceConfig.AlterMatchMessage)
            faceFragment.imageURL = faceConfig.imageURL
            faceFragment.setTakePhoto(true)//考试和考历都进行拍照上传
            faceFragment.faceType = 2
            faceFragment.alertTimes = faceConfig.AlertTimes
            if (classModuleInfo.type == 2) {
                faceFragment.faceType = 3
            }
            faceFragment.setDuiBi(faceConfig.isDuiBi)
            faceFragment.imageStatus = faceConfig.imageStatus
            faceFragment.show(activity!!.fragmentManager, activity)
        } else {
            canExam(event)
        }
    }

    /**
     * Shows a loading dialog and asks the server whether entry is allowed. Every failure path here
     * closes the dialog. On success it stays open, and getExamUrl or openExamRecords closes it.
     */
    private fun canExam(event: ExamEvent) {
        DialogUtils.showLoadingDialog(context)
        val stu_study = event.newExam.stu_study
        OkGo.get<String>(if (event.type == 1) event.newExam.test_url else stu_study)
            .getCall(object : StringConvert() {}, RxAdapter.create<String>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    try {
                        // The reply must be JSON holding a boolean success plus a url, or a
                        // message. A missing key throws and ends in the parse-error toast.
                        val json = JSONObject(it)
                        if (json.getBoolean("success")) {
                            val url = json.getString("url")
                            if (event.type == 0) {//考试
                                getExamUrl(url, event)
                            } else {//考历
                                openExamRecords(url, event)
                            }
                        } else {
                            DialogUtils.disMissLoadingDialog()
                            ToastUtils.showToast(json.getString("message"))
                        }
                    } catch (e: Exception) {
                        DialogUtils.disMissLoadingDialog()
                        ToastUtils.showToast("返回数据解析异常")
                    }
                },
                {
                    DialogUtils.disMissLoadingDialog()
                    ToastUtils.showToast("判断能否进入考试异常")
                }
            )
    }

    /**
     * A second request, made only for exams, turns the entry URL into the exam page URL. Its
     * failure text is read from errMsg, not message.
     */
    private fun getExamUrl(examUrl: String, event: ExamEvent) {
        OkGo.get<String>(examUrl).getCall(object : StringConvert() {}, RxAdapter.create<String>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    try {
                        // Closed before parsing, so the dialog is gone whichever branch follows.
                        DialogUtils.disMissLoadingDialog()
                        val json = JSONObject(it)
                        if (json.getBoolean("success")) {
                            openExamPage(json.getString("url"), event)
                        } else {
                            ToastUtils.showToast(json.getString("errMsg"))
                        }
                    } catch (e: Exception) {
                        ToastUtils.showToast("返回数据解析异常")
                    }
                },
                {
                    DialogUtils.disMissLoadingDialog()
                    ToastUtils.showToast("判断能否进入考试异常")
                }
            )
    }

    /**
     * Launches the exam paper screen with the URL and name. The face config is passed only when
     * face checking is on, after its id is set to the module id. feedback is sent whenever a face
     * config exists, even with face checking off.
     */
    private fun openExamPage(url: String, event: ExamEvent) {
        try {
            val faceConfig = event.newExam.faceConfig
            var faceType = "2"
            val intent = Intent(activity, ExamPaperActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("examName", event.newExam.examName)
            intent.putExtra("start", true)
            if (null != faceConfig && faceConfig.isFace()) {
                faceConfig.id = classModuleInfo.id
                intent.putExtra("data", faceConfig)
            }
            if (classModuleInfo.type == 2) {
                faceType = "3"
            }
            if (null != faceConfig) {
                intent.putExtra("feedback", faceConfig.feedback)
            }
            intent.putExtra("faceType", faceType)
            // Request code 0 is never inspected; onActivityResult reacts only to the result code.
            startActivityForResult(intent, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Like openExamPage, but for the record screen. It uses faceConfigRecord and the record
     * screen's extra keys, and closes the loading dialog itself because no second request precedes
     * it.
     */
    private fun openExamRecords(url: String, event: ExamEvent) {
        try {
            DialogUtils.disMissLoadingDialog()
            var faceType = "2"
            val intent = Intent(activity, ExamRecordActivity::class.java)
            intent.putExtra("EXAM_RECORDS_URL", url)
            val faceConfig = event.newExam.faceConfigRecord
            if (null != faceConfig && faceConfig.isFace()) {
                faceConfig.id = classModuleInfo.id
                intent.putExtra("FACE_CONFIG", faceConfig)
            }
            if (classModuleInfo.type == 2) {
                faceType = "3"
            }
            intent.putExtra(ExamRecordFragment.FACE_TYPE, faceType)
            startActivityForResult(intent, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        RxBus.getDefault().unSubscribe(this.javaClass.name + classModuleInfo.moduleUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        closeLoading()
    }

    /**
     * The presenter and adapter are released before the superclass tears the fragment down.
     */
    override fun onDestroy() {
        if (mPresenter != null) {
            mPresenter!!.onDestroy()
        }
        if (mAdapter != null) {
            mAdapter!!.onDestroy()
        }

        super.onDestroy()
    }

    override fun setPresenter(presenter: ExamListContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Returns early once the view is gone, because the presenter can answer after onDestroyView.
     */
    override fun initView(list: List<NewExam>?) {
        if (multi_status_layout == null) return
        multi_status_layout!!.showContent()

        // onLoad removes the decoration before each reload, so adding it here keeps repeated loads
        // from stacking decorations.
        recycle_view_exam!!.addItemDecoration()
        mAdapter!!.setData(list)
    }

    override fun showLoading() {
        if (multi_status_layout != null) {
            multi_status_layout!!.showLoading()
        }
    }

    override fun closeLoading() {
        if (swipeLayout != null) {
            swipeLayout!!.setRefreshing( false )
        }
        if (multi_status_layout != null) {
            multi_status_layout!!.stopLoading()
        }
    }

    /**
     * Marks the footer as finished, then shows the empty state only if the adapter holds no exams.
     */
    override fun onLoadAll() {
        if (mFoot != null) {
            mFoot!!.setLoadEnd()
        }
        if (multi_status_layout == null) {
            return
        }
        if (mAdapter == null || mAdapter!!.getDatas() == null || mAdapter!!.getDatas().isEmpty()) {
            multi_status_layout!!.showEmpty()
        }
    }

    override fun close() {
        if (activity != null) {
            activity!!.setResult(Activity.RESULT_OK)
            activity!!.finish()
        }
    }

    /**
     * The spinner is stopped even when the fragment is hidden; only the toast is suppressed. An
     * Int is passed on as a string resource id. The fallback tip appears only for an empty string,
     * since a null msg concatenates to the text "null".
     */
    override fun showToast(msg: Any?) {
        if (swipeLayout != null) {
            swipeLayout!!.setRefreshing( false )
        }
        if (isHidden) {
            return
        }
        if (msg is Int) {
            ToastUtils.showToast(msg)
        } else if (TextUtils.isEmpty("" + msg)) {
            ToastUtils.showToast(R.string.exam_load_fail_tip)
        } else {
            ToastUtils.showToast("" + msg)
        }
    }

    override fun loadMore() {}

    override fun getExamType(): String {
        return if (classModuleInfo.type == 2) "3" else "2"
    }

    override fun getModuleType(): String? {
        // Falls back to "1" when asked before onCreate has set the module info.
        return if (!this::classModuleInfo.isInitialized) "1" else classModuleInfo.moduleType
    }

    override fun networkError(
        event: NetworkErrorEvent?,
        multi_status_layout: MultiStatusLayout
    ) {
        super.networkError(event, multi_status_layout)
        if (mFoot != null) mFoot!!.setLoadEmpty()
    }

    /**
     * Only ExamBaseActivity.RESULT_CODE_REFRESH_EXAM triggers a reload, whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == ExamBaseActivity.RESULT_CODE_REFRESH_EXAM) {
            //被测验通知刷新
            onLoad()
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Loads only when the module source is empty, "HXDD" or "HXDD_EXAM". Any other source gets a
     * fixed empty-state message and image, and the divider line is hidden.
     */
    private fun onLoad() {
        if (TextUtils.isEmpty(classModuleInfo.source) || "HXDD".equals(classModuleInfo.source) || "HXDD_EXAM".equals(
                classModuleInfo.source
            )
        ) {
            // The list, footer and decoration are reset before the presenter starts, so results
            // from this load never mix with the previous ones.
            mAdapter!!.clear()
            mFoot!!.setLoadEmpty()
            recycle_view_exam!!.removeItemDecoration()
            mPresenter!!.start()
        } else {
            multi_status_layout!!.setEmptyContent("本课程的作业不支持手机端，请学员登录PC端完成。")
            multi_status_layout!!.setEmptyImage(R.mipmap.bg_cannot_play)
            multi_status_layout!!.showEmpty()
            line!!.visibility = View.GONE
        }
    }

    /**
     * Asks the user to open the overlay setting. The positive button opens the settings page for
     * this app's package, and a new task flag is set on that intent.
     */
    fun showPermissionDialog() {
        DialogUtils.showDialog(context, "提示", "打开权限后才能正常考试", "去打开", "", object : DialogUtils.OnDialogListener2 {
            override fun onPositiveActionClicked(dialog: Dialog?) {
                try {
                    dialog!!.dismiss()
                    val clazz: Class<*> = Settings::class.java
                    // The action string is read by reflection from Settings. Any failure,
                    // including a missing field, is caught and only printed.
                    val field: Field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
                    val intent = Intent(field.get(null).toString())
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.data = Uri.parse("package:" + activity!!.packageName)
                    this@ExamListFragment.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNegativeActionClicked(dialog: Dialog) {
                dialog.dismiss()
            }

        })
    }

    companion object {

        /**
         * The bundle key under which newInstance stores the ClassModuleInfo that onCreate reads.
         */
        const val EXAM_URL = "exam_url"
        /**
         * Passed to setRxSubscription together with the status layout when the view is created.
         */
        const val RXBUS_EVENT_TYPE = "ExamListFragment"

        @JvmStatic
        fun newInstance(classModuleInfo: ClassModuleInfo): ExamListFragment = ExamListFragment().apply {

                arguments = Bundle().apply {
                    putSerializable(EXAM_URL, classModuleInfo)
                }

        }
    }
}
