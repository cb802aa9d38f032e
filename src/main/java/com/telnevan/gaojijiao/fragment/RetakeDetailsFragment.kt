/*
 * Shows the exam list for one retake tab in a pull-to-refresh, load-more list, and opens an exam
 * or its records when an item is picked. onCreate reads the tab model and id from the arguments
 * and builds a presenter, which this class then drives through onLoad and loadMore. While the
 * fragment is visible it listens on RxBus for ExamEvent, and each event runs a fixed chain:
 * permission checks, an optional face-check dialog, the canExam server check, then either
 * getExamUrl and openExamPage or openExamRecords. The RxBus subscription is stored under class
 * name plus tab URL and removed under the same key in onSupportInvisible. A launched activity that
 * returns RESULT_CODE_REFRESH_EXAM makes the list reload.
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
import com.telnevan.gaojijiao.bean.ClassModuleInfo
import com.telnevan.gaojijiao.bean.FaceConfig
import com.telnevan.gaojijiao.bean.retake.RetakeBean
import com.telnevan.gaojijiao.contract.ExamListContract
import com.telnevan.gaojijiao.event.ExamEvent
import com.telnevan.gaojijiao.event.ForceSubmitEvent
import com.telnevan.gaojijiao.event.NetworkErrorEvent
import com.telnevan.gaojijiao.kotlin.FaceFragment
import com.telnevan.gaojijiao.kotlin.bean.NewExam
import com.telnevan.gaojijiao.listener.LoadMoreDataListener
import com.telnevan.gaojijiao.presenter.ExamListPresenter
import com.telnevan.gaojijiao.utils.AppUtils
import com.telnevan.gaojijiao.utils.DialogUtils
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.RandomNum
import com.telnevan.gaojijiao.utils.RxBus
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView
import com.telnevan.gaojijiao.view.LoadMoreView
import com.telnevan.gaojijiao.view.MultiStatusLayout
import com.lzy.okgo.OkGo
import com.lzy.okgo.convert.StringConvert
import com.lzy.okrx.RxAdapter
import com.rey.material.app.Dialog
import com.tbruyelle.rxpermissions.RxPermissions

import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers

/**
 * View side of ExamListContract: the presenter calls initView, showLoading, closeLoading,
 * onLoadAll and showToast, and this class sends refresh and load-more requests back to it.
 */
class RetakeDetailsFragment : StudyBaseFragment(), ExamListContract.View, LoadMoreDataListener {
    /**
     * Set only through setPresenter; onLoad and loadMore dereference it with !!, so they throw if
     * setPresenter has not been called yet.
     */
    private var mPresenter: ExamListContract.Presenter? = null
    lateinit var multi_status_layout: MultiStatusLayout
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var recycle_view_exam: LoadMoreRecyclerView
    lateinit var textView: TextView
    lateinit var line: View
    private lateinit var mAdapter: ExamAdapter
    private lateinit var mFoot: LoadMoreView
    /**
     * Starts at construction time, so a pull made soon after the fragment is created is throttled
     * as well.
     */
    private var lastRefreshTime = System.currentTimeMillis() // 上次刷新时间
    private lateinit var mWrapperAdapter: HeaderAndFooterWrapperAdapter
    /**
     * Kept so onDestroy can dismiss the face dialog if it is still added.
     */
    var faceFragment: FaceFragment? = null
    /**
     * Copied into FaceFragment.ctid and into FaceConfig.id before a FaceConfig is put into an
     * intent.
     */
    @JvmField
    var id: String? = null
    lateinit var tabModel: RetakeBean.TabModel
    private var mModuleCode: String? = null
    private var syncUrl: String? = null
    private var refreshTime: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter object is not stored here; mPresenter is only filled in by setPresenter.
        ExamListPresenter(this)
        // Relies on the arguments that newInstance sets; a fragment created any other way fails
        // here with a null pointer or cast error.
        tabModel = arguments!!.getSerializable(EXAM_URL) as RetakeBean.TabModel
        id = arguments!!.getString("id")
        // Both values are read as query parameters of the tab's eUrl.
        mModuleCode = AppUtils.analysisURLCode(tabModel.eUrl, "moduleCode")
        syncUrl = AppUtils.analysisURLCode(tabModel.eUrl, "syncUrl")
        // Minimum number of whole seconds between accepted pulls, taken from RandomNum.sum applied
        // to the tab's CountDown.
        refreshTime = RandomNum.sum(tabModel.CountDown, 2)
    }

    /**
     * 模块类型
     * @return "0"
     */
    override fun getModuleType(): String {
        return "0"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_exam, container, false)
        recycle_view_exam = root.findViewById(R.id.recycle_view_exam)
        multi_status_layout = root.findViewById(R.id.multi_status_layout)
        swipeLayout = root.findViewById(R.id.swipe_layout)
        textView = root.findViewById(R.id.text)
        line = root.findViewById(R.id.line)
        // The tab's exam time is written into the header text view.
        setTextViewTime(textView, tabModel.examTime)
        swipeLayout.setColorSchemeResources(R.color.primary)
        swipeLayout.setOnRefreshListener {
            // Integer division truncates: with refreshTime 10, a pull 10.9 s after the last one
            // gives 10, which is not greater than 10, so it is rejected; 11 whole seconds are
            // needed.
            if ((System.currentTimeMillis() - lastRefreshTime) / 1000 > refreshTime) {
                onLoad()
                // Only accepted refreshes move the timestamp, so rejected pulls do not lengthen
                // the wait.
                lastRefreshTime = System.currentTimeMillis()
            } else {
                ToastUtils.showToast("刷新太频繁，请稍后再试！")
                // No load starts in this branch, so the spinner must be stopped here or it would
                // keep spinning.
                swipeLayout.isRefreshing = false //关闭刷新
            }
        }
        mAdapter = ExamAdapter(root.context, ClassModuleInfo("", 0, tabModel.examMessage))
        mWrapperAdapter = HeaderAndFooterWrapperAdapter(mAdapter)
        mFoot = LoadMoreView(context)
        // The footer's loadType is what loadMore checks before it asks for the next page.
        mWrapperAdapter.setFooterView(mFoot)
        recycle_view_exam.setLinearLayoutManager(false)
        recycle_view_exam.setAdapter(mWrapperAdapter)
        recycle_view_exam.setLoadMoreListener(this)
        multi_status_layout.setOnRetryClickListener {
            onLoad()
        }
        // Base-class subscription under RXBUS_EVENT_TYPE tied to the status layout; network errors
        // arrive through networkError below.
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout)
        return root
    }

    /**
     * The first load happens on lazy init, not in onCreateView, so the request is only made once
     * the base class triggers lazy init.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        onLoad()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // A new subscription is made each time the fragment becomes visible; onSupportInvisible
        // removes it with the same key.
        val subscription = RxBus.getDefault().toObserverable(ExamEvent::class.java)
                .subscribe { examEvent ->
                    try {
                        // RxPermissions emits true only when every requested permission is
                        // granted, so one denial shows the toast below.
                        RxPermissions.getInstance(context)
                                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                                .subscribe { granted ->
                                    if (granted) {
                                        // The overlay permission is only checked at runtime on API
                                        // 23 and later; older versions go straight to faceOrExam.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (Settings.canDrawOverlays(context)) {
                                                faceOrExam(examEvent)
                                            } else {
                                                showPermissionDialog()
                                            }
                                        } else {
                                            faceOrExam(examEvent)
                                        }
                                    } else {
                                        showToast("请打开相机、存储、录音权限后再试！")
                                    }
                                }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToast("打开异常,请退出重试!")
                    }
                }
        // The tab URL in the key keeps the subscriptions of different tab instances apart.
        RxBus.getDefault().addSubscription(javaClass.name + tabModel.eUrl, subscription)
    }

    /**
     * Type 1 uses the record face config and any other type the exam one; when face checking is
     * on, canExam runs only from the FaceFragment callback, otherwise it runs right away. A null
     * event or exam does nothing.
     */
    private fun faceOrExam(examEvent: ExamEvent?) {
        if (examEvent != null && examEvent.newExam != null) {
            val newExam = examEvent.newExam
            var faceConfig: FaceConfig? = newExam.faceConfig
            if (examEvent.type == 1) {
                faceConfig = newExam.faceConfigRecord
            }
            if (faceConfig != null && faceConfig.isFace) {
                // The face type is saved under KEY_FACE_TYPE before the dialog is shown.
                GaoJiJaoSharedPreferences.saveValue("KEY_FACE_TYPE", faceConfig.faceType)
                val mFaceFragment = FaceFragment.get {
                    canExam(examEvent)
                }
                faceFragment = mFaceFragment
                mFaceFragment.ctid = id
                mFaceFragment.alter5Message = faceConfig.AlterMatchMessage
                mFaceFragment.imageURL = faceConfig.imageURL
                mFaceFragment.imageStatus = faceConfig.imageStatus
                mFaceFragment.urls = faceConfig.alertList
                mFaceFragment.duiBi = faceConfig.isDuiBi
                mFaceFragment.faceType = faceConfig.faceType
                mFaceFragment.alertTimes = faceConfig.AlertTimes
                // Shown through the host activity's platform fragmentManager; activity!! throws if
                // the fragment is detached.
                mFaceFragment.show(activity!!.fragmentManager, activity)
            } else {
                canExam(examEvent)
            }
        }
    }

    /**
     * First server check: type 1 fetches test_url, any other type stu_study. On success, type 0
     * goes on to getExamUrl and every other type to openExamRecords, so a type 2 event fetches
     * stu_study and then opens records.
     */
    private fun canExam(examEvent: ExamEvent) {
        val examSuburl = if (examEvent.type == 1) {
            examEvent.newExam.test_url
        } else {
            examEvent.newExam.stu_study
        }
        OkGo.get(examSuburl)
                .getCall(object : StringConvert() {}, RxAdapter.create<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s ->
                    try {
                        closeLoading()
                        // A response that is not JSON, or has no success or url key, lands in the
                        // catch and shows the generic parse toast.
                        val json = JSONObject(s)
                        if (json.getBoolean("success")) {
                            val examUrl = json.getString("url")// 考试地址
                            if (examEvent.type == 0) {
                                getExamUrl(examUrl, examEvent)
                            } else {
                                openExamRecords(examUrl, examEvent)
                            }
                        } else {
                            // 不能开始考试，提示原因
                            ToastUtils.showToast(json.getString("message"))
                        }
                    } catch (e: Exception) {
                        ToastUtils.showToast("返回数据解析异常")
                    }
                }, {
                    // 失败
                    closeLoading()
                    ToastUtils.showToast("判断能否进入考试异常")
                })
    }

    /**
     * Second request, for type 0 only; it reads the final paper url, and here the refusal reason
     * is read from errMsg, not from message as in canExam.
     */
    private fun getExamUrl(url: String, examEvent: ExamEvent) {
        OkGo.get(url)
                .getCall(object : StringConvert() {}, RxAdapter.create<String>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ s ->
                    try {
                        closeLoading()
                        val json = JSONObject(s)
                        if (json.getBoolean("success")) {
                            openExamPage(json.getString("url"), examEvent)
                        } else {
                            // 不能开始考试，提示原因
                            ToastUtils.showToast(json.getString("errMsg"))
                        }
                    } catch (e: Exception) {
                        ToastUtils.showToast("返回数据解析异常")
                    }
                }, {
                    // 失败
                    closeLoading()
                    ToastUtils.showToast("判断能否进入考试异常")
                })
    }

    /**
     * Always uses faceConfig, never faceConfigRecord: data is added only when face checking is on,
     * feedback whenever a config exists, and faceType is always "0". Failures are only printed.
     */
    private fun openExamPage(url: String, examEvent: ExamEvent) {
        try {
            val newExam = examEvent.newExam
            val faceConfig = newExam.faceConfig
            val intent = Intent(activity, ExamPaperActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("examName", newExam.examName)
            intent.putExtra("start", true)
            if (faceConfig != null && faceConfig.isFace) {
                // The id is set on the config before it is serialized into the intent.
                faceConfig.id = id
                intent.putExtra("data", faceConfig)
            }
            if (faceConfig != null) {
                intent.putExtra("feedback", faceConfig.feedback)
            }
            intent.putExtra("faceType", "0")
            // Request code 0; onActivityResult below reacts only to the result code.
            startActivityForResult(intent, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same pattern as openExamPage but for the records screen, using faceConfigRecord and the keys
     * EXAM_RECORDS_URL and FACE_CONFIG.
     */
    private fun openExamRecords(url: String, examEvent: ExamEvent) {
        try {
            val intent = Intent(activity, ExamRecordActivity::class.java)
            intent.putExtra("EXAM_RECORDS_URL", url)
            val faceConfig = examEvent.newExam.faceConfigRecord
            if (faceConfig != null && faceConfig.isFace) {
                faceConfig.id = id
                intent.putExtra("FACE_CONFIG", faceConfig)
            }
            intent.putExtra(ExamRecordFragment.FACE_TYPE, "0")
            startActivityForResult(intent, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Same key as the one used in onSupportVisible, so this removes that subscription.
        RxBus.getDefault().unSubscribe(javaClass.name + tabModel.eUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        closeLoading()
    }

    override fun onDestroy() {
        // The isInitialized and null guards cover a fragment destroyed before onCreateView or
        // before setPresenter ran.
        if (null != mPresenter)
            mPresenter!!.onDestroy()
        if (this::mAdapter.isInitialized)
            mAdapter.onDestroy()
        if (faceFragment != null && faceFragment!!.isAdded) {
            faceFragment!!.dismiss()
        }
        super.onDestroy()
    }

    override fun setPresenter(presenter: ExamListContract.Presenter?) {
        mPresenter = presenter
    }

    override fun loadMore() {
        // Asks for the next page only when the footer is idle, so repeated scroll callbacks do not
        // start overlapping requests.
        if (mFoot.loadType == 0) { //空闲中
            mPresenter!!.onLoadMore()
        }
    }

    override fun initView(list: List<NewExam>?) {
        // The presenter may call back before or after the view exists; without the guard the
        // lateinit views would throw.
        if(!this::multi_status_layout.isInitialized){
            return
        }
        multi_status_layout.showContent()
        // Paired with removeItemDecoration in onLoad, so each reload adds one decoration instead
        // of stacking them.
        recycle_view_exam.addItemDecoration()
        mAdapter.setData(list)
        if (this::mFoot.isInitialized) mFoot.setLoadMore()
    }

    override fun getExamType(): String {
        // Returns "3" until tabModel is set in onCreate, and the tab's ksType as a string after
        // that.
        return if (!this::tabModel.isInitialized) {
            3.toString() + ""
        } else tabModel.ksType.toString() + ""

    }

    override fun showLoading() {
        if (this::multi_status_layout.isInitialized) multi_status_layout.showLoading()
    }

    override fun closeLoading() {
        if (this::swipeLayout.isInitialized) swipeLayout.isRefreshing = false // 是否正在刷新 结束下拉刷新的动作
        if (this::multi_status_layout.isInitialized) multi_status_layout.stopLoading()
    }

    override fun onLoadAll() {
        if (this::mFoot.isInitialized) mFoot.setLoadEnd()
        if (this::multi_status_layout.isInitialized) {
            // The empty state is shown only when the adapter holds no rows; a list that already
            // has items keeps showing them at the end.
            if (!this::mAdapter.isInitialized || null == mAdapter.datas || mAdapter.datas.isEmpty()) {
                multi_status_layout.showEmpty()
            }
        }
    }

    override fun showToast(msg: Any?) {
        // The spinner is stopped even when the fragment is hidden and the toast is skipped.
        if (this::swipeLayout.isInitialized) {
            swipeLayout.isRefreshing = false // 是否正在刷新 结束下拉刷新的动作
        }
        if (isHidden) {
            return
        }
        // An Int is passed to ToastUtils as is; any other value is turned into a string, and an
        // empty one falls back to exam_load_fail_tip.
        if (msg is Int) {
            ToastUtils.showToast(msg)
        } else {
            if (TextUtils.isEmpty(msg.toString() + "")) {
                ToastUtils.showToast(R.string.exam_load_fail_tip)
            } else {
                ToastUtils.showToast(msg.toString() + "")
            }
        }
    }

    override fun networkError(event: NetworkErrorEvent, multi_status_layout: MultiStatusLayout) {
        super.networkError(event, multi_status_layout)
        if (this::mFoot.isInitialized) mFoot.setLoadEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any launched screen can ask for a reload this way, whatever its request code.
        if (resultCode == ExamBaseActivity.RESULT_CODE_REFRESH_EXAM) {
            onLoad()//刷新列表
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun close() {
        if (activity != null) {
            // ForceSubmitEvent is posted before the host activity is finished with RESULT_OK.
            RxBus.getDefault().post(ForceSubmitEvent())
            activity!!.setResult(Activity.RESULT_OK)
            activity!!.finish()
        }
    }

    /**
     * Order matters: rows are cleared, the footer reset and the decoration removed before the
     * presenter reloads, and initView adds the decoration back. Needs onCreateView to have run,
     * since mAdapter is lateinit.
     */
    private fun onLoad() {
        mAdapter.clear()
        mFoot?.setLoadEmpty()
        recycle_view_exam.removeItemDecoration()
        mPresenter!!.start()
    }

    /**
     * 请求打开悬浮窗权限
     */
    fun showPermissionDialog() {
        // The negative button text is empty; that button only dismisses the dialog.
        DialogUtils.showDialog(context, "提示",
                "打开权限后才能正常考试", "去打开", "",
                object : DialogUtils.OnDialogListener2 {
                    override fun onNegativeActionClicked(dialog: Dialog) {
                        dialog.dismiss()
                    }

                    override fun onPositiveActionClicked(dialog: Dialog) {
                        try {
                            dialog.dismiss()
                            // Reads the ACTION_MANAGE_OVERLAY_PERMISSION constant from Settings by
                            // reflection and uses its value as the intent action; any failure is
                            // only printed.
                            val overlayActionField = Settings::class.java.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
                            val intent = Intent(overlayActionField.get(null).toString())
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // The package URI makes the settings screen open on this app's own
                            // overlay entry.
                            intent.data = Uri.parse("package:" + activity!!.packageName)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
    }

    companion object {
        /**
         * The bundle key under which the whole TabModel is stored, not a URL string.
         */
        const val EXAM_URL = "exam_url"
        const val RXBUS_EVENT_TYPE = "ExamListFragment"

        @JvmStatic
        fun newInstance(tabModel: RetakeBean.TabModel, id: String?): RetakeDetailsFragment {
            val args = Bundle()
            args.putSerializable(EXAM_URL, tabModel)
            args.putString("id", id)
            val fragment = RetakeDetailsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
