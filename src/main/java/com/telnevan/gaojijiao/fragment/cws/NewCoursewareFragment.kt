/*
 * Shows a class module's courseware list fetched from the server and starts study for the item the
 * user picks. When the fragment is first initialised, it fills a CoursewarePlayAdapter inside a
 * MultiStatusLayout, and both retry and pull-to-refresh fetch the list again. Tapping an item's
 * start button does one of three things: it shows the module's message, or it asks for permissions
 * and runs a face check when the item's face config asks for one, or it plays straight away. MOOC
 * items open in a web view and other items open in the player, whose timed callback can open the
 * face activity. After a launch, isNeedKeep makes the next onResume fetch the list again.
 */
package com.telnevan.gaojijiao.fragment.cws

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.edu.hxdd_player.callback.TimeCallBack
import com.edu.hxdd_player.utils.StartPlayerUtils
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.activity.LiveWebViewActivity
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.bean.ClassModuleInfo
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware
import com.telnevan.gaojijiao.fragment.StudyBaseFragment
import com.telnevan.gaojijiao.kotlin.FaceFragment
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView
import com.telnevan.gaojijiao.view.MultiStatusLayout
import com.telnevan.kotlin.face.FaceActivity
import com.telnevan.kotlin.view.popup.XpopupUtils
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter
import com.rey.material.widget.Button
import com.tbruyelle.rxpermissions.RxPermissions

import java.net.URLDecoder

import rx.android.schedulers.AndroidSchedulers

class NewCoursewareFragment : StudyBaseFragment() {

    companion object {

        /**
         * Stores the module under "class_module_url", the key onCreate reads back. onCreate casts
         * that value to a non-null ClassModuleInfo, so callers must pass a non-null module.
         */
        fun newInstance(classModuleInfo: ClassModuleInfo?): NewCoursewareFragment {

            val newCoursewareFragment = NewCoursewareFragment()

            val bundle = Bundle()
            bundle.putSerializable("class_module_url", classModuleInfo)

            newCoursewareFragment.arguments = bundle

            return newCoursewareFragment

        }


    }

    var classModuleInfo: ClassModuleInfo? = null

    /**
     * Set after a course is launched. onResume reads it once and clears it, so the list is fetched
     * again only when the user comes back from studying.
     */
    private var isNeedKeep: Boolean = false

    private var faceFragment: FaceFragment? = null

    /**
     * Assigned in initView. onLoad's success callback fills it, so initView must run before
     * onLoad.
     */
    private lateinit var adapter: NewCoursewareFragment.CoursewarePlayAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        classModuleInfo = arguments!!.getSerializable("class_module_url") as ClassModuleInfo

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_courseware_play, container, false)

    override fun onDestroy() {
        super.onDestroy()
        faceFragment?.dismiss()

    }

    /**
     * The order matters here. initView creates the adapter that onLoad fills. The loading state is
     * shown before the request goes out, and the result then replaces it with the content, empty
     * or error state.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        setTextViewTime(view?.findViewById(R.id.text), classModuleInfo?.time)
        initView()
        requireView().findViewById<MultiStatusLayout>(R.id.multi_status_layout).showLoading()
        onLoad()
    }

    /**
     * Fetches again only after a launch, and clears the flag so later resumes do not repeat the
     * request.
     */
    override fun onResume() {
        super.onResume()
        if (isNeedKeep) {
            onLoad()
            isNeedKeep = false
        }
    }

    private fun initView() {
        adapter = CoursewarePlayAdapter(requireContext())
        requireView().findViewById<LoadMoreRecyclerView>(R.id.recycle_view)
            .setLinearLayoutManager(true)
        requireView().findViewById<LoadMoreRecyclerView>(R.id.recycle_view).adapter = adapter

        requireView().findViewById<MultiStatusLayout>(R.id.multi_status_layout)
            .setOnRetryClickListener {
                onLoad()
            }
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
            .setColorSchemeResources(R.color.colorPrimary)
        // The refresh spinner is stopped at once, not when the request ends, because onLoad
        // returns before the response arrives. The MultiStatusLayout shows the outcome instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            onLoad()
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
        }
    }

    /**
     * Requests this module's courseware. showType is "1" for a public class and "0" otherwise, and
     * classID comes from shared preferences. The body is parsed as a BaseResponse holding a
     * Courseware list, and both callbacks run on the main thread.
     */
    private fun onLoad() {
        val url = Urls.getBaseUrlPath("/cnApp/CourseNewCWSAndMOOCInfo.aspx")
        val showType = if (BaseApplication.getInstance().isPublicClass) "1" else "0"
        OkGo.get(url)
                .params("clid", classModuleInfo?.id)
                .params("showType", showType)
                .params("classID", GaoJiJaoSharedPreferences.getValue("KEY_CLASS_ID"))
                .getCall(
                        object : JsonConvert<BaseResponse<List<Courseware>>>() {},
                        RxAdapter.create<List<Courseware>>()
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ coursewares ->
                    run {
                        // A null or empty list shows the empty state and leaves the adapter's old
                        // rows untouched. A non-empty list replaces every row: three items after a
                        // refresh give exactly three rows.
                        if (coursewares != null && coursewares.size > 0) {
                            requireView().findViewById<MultiStatusLayout>(R.id.multi_status_layout)
                                .showContent()
                            adapter.clear()
                            adapter.addAll(coursewares)
                        } else {
                            view?.findViewById<MultiStatusLayout>(R.id.multi_status_layout)
                                ?.showEmpty()
                        }
                    }
                }) { throwable ->
                    run {
                        // The error state offers the retry that calls onLoad again, and the
                        // throwable's message is also shown as a toast.
                        view?.findViewById<MultiStatusLayout>(R.id.multi_status_layout)
                            ?.showError()
                        ToastUtils.showToast(throwable.message)
                    }
                }


    }

    /**
     * Shows the explanatory popup only when the camera is not yet granted, then requests camera,
     * storage and audio together. The emitted result is true only if all three are granted, and
     * the popup is dismissed either way. With a non-null courseware, success leads to the face
     * check; a denial shows a toast.
     */
    fun checkPermission(courseware: Courseware?) {
        val rxPermissions = RxPermissions.getInstance(BaseApplication.getInstance())
        if (!rxPermissions.isGranted(Manifest.permission.CAMERA)) {
            XpopupUtils.instance.showPermissionPopup(
                    requireActivity(),
                    "获取相机权限用于学习过程中的监控。"
            )
        }
        RxPermissions.getInstance(context).request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        ).subscribe {
            run {
                XpopupUtils.instance.dismiss()
                if (it!!) {
                    if (courseware != null) {
                        checkFace(courseware)
                    }
                } else {
                    showToast("请打开相机权限后再试！")
                }
            }
        }
    }

    /**
     * Builds the face-match dialog from the item's faceConfig and the module id, so
     * classModuleInfo must be non-null. toVideo runs only from the dialog's success callback.
     */
    fun checkFace(item: Courseware) {
        val faceFragment = FaceFragment.get(object : FaceFragment.FaceFragmentCallBack {
            override fun success() {
                toVideo(item)
            }

        })
        faceFragment.setCtid(classModuleInfo!!.id)

        faceFragment.setUrls(item.faceConfig.getAlertList())
        faceFragment.setAlter5Message(item.faceConfig.AlterMatchMessage)
        faceFragment.setImageURL(item.faceConfig.imageURL)
        faceFragment.setTakePhoto(true)
        faceFragment.setFaceType(1)
        faceFragment.setDuiBi(item.faceConfig.isDuiBi())
        faceFragment.setImageStatus(item.faceConfig.imageStatus)
        faceFragment.show(activity?.fragmentManager, "22")
    }

    /**
     * Returns silently when the fragment has no context. MOOC items need mooc_param and open
     * LiveWebViewActivity with the URL-decoded HTML URL, passing the face config only when
     * IsFaceMatchQK is set. All other items need cws_param and play without download or cache
     * mode.
     */
    fun toVideo(courseware: Courseware) {
        if (context == null) {
            return
        }
        // 慕课课件
        if (courseware.coursewareType == "MOOC") {
            if (courseware.mooc_param == null) {
                ToastUtils.showToast("慕课课件配置为空")
                return
            }
            val intent = Intent(context, LiveWebViewActivity::class.java)
            intent.putExtra("title", courseware.coursewareName)
            intent.putExtra(
                "url",
                URLDecoder.decode(courseware.mooc_param.coursewareHtmlUrl, "utf-8")
            )

            if (courseware.faceConfig != null) {
                if (courseware.faceConfig!!.IsFaceMatchQK) {
                    intent.putExtra(
                        "EXTRAS_FACE_CONFIG",
                        courseware.faceConfig
                    )
                }
            }

            context?.startActivity(
                intent
            )
            isNeedKeep = true
            return
        }
        if (courseware.cws_param == null) {
            ToastUtils.showToast("课件配置为空")
            return
        }

        // Declared as var because the face branch below may replace the builder with one that
        // carries a time callback.
        var startPlayerUtils = StartPlayerUtils(context, courseware.cws_param)
            .colorPrimary(requireContext().resources.getColor(R.color.colorPrimary))
            .downLoad(false)
            .cacheMode(false)
        // Only when IsFaceMatchQK is set does the player get FaceMatchTimes and a callback that
        // opens the face activity for this item.
        if (courseware.faceConfig != null) {
            if (courseware.faceConfig!!.IsFaceMatchQK) {
                startPlayerUtils = startPlayerUtils
                    .callBackTime(courseware.faceConfig!!.FaceMatchTimes, object :
                        TimeCallBack {
                        override fun onTime() {
                            toFace(courseware)
                        }

                    })
            }
        }
        startPlayerUtils.play()

        // Both launch paths set the flag, so progress is fetched again on return.
        isNeedKeep = true
    }

    /**
     * Hands the item's faceConfig to FaceActivity under "data".
     */
    private fun toFace(item: Courseware) {
        val intent = Intent(context, FaceActivity::class.java)
        intent.putExtra("data", item.faceConfig)
        startActivity(intent)
    }

    /**
     * Declared inner so the click handler can read classModuleInfo and call the fragment's launch
     * methods.
     */
    inner class CoursewarePlayAdapter internal constructor(private val context: Context) :
            CommonAdapter<Courseware>(context, R.layout.fragment_courseware_play_item) {

        /**
         * Binds one row. Each optional view is set both visible and gone across the branches, so a
         * holder reused for another item never keeps an earlier visibility.
         */
        override fun convert(holder: BaseViewHolder, item: Courseware, position: Int) {

            holder.setText(
                    R.id.text_view_courseware_name,
                    item.coursewareName
            )

            //教师
            val textViewTeacherName = holder.getView(R.id.text_view_teacher_name) as TextView
            val tvTitle1 = holder.getView(R.id.text_view_title1) as TextView
            val teacherName = item.teacherName
            if (!TextUtils.isEmpty(teacherName)) {
                tvTitle1.visibility = View.VISIBLE
                textViewTeacherName.visibility = View.VISIBLE
                textViewTeacherName.text = teacherName
            } else {
                textViewTeacherName.visibility = View.GONE
                tvTitle1.visibility = View.GONE
            }

            //已学习时长
            val learnDuration = item.learnDuration
            val learnTime = item.learnTime
            // With no learnTime the row shows only learnDuration. Otherwise it shows both: 12 and
            // "45" give "12/45（分钟）".
            if (TextUtils.isEmpty(learnTime)) {
                holder.setText(
                        R.id.text_view_study_time, (learnDuration).toString() + "（分钟）"
                )
            } else {
                holder.setText(
                        R.id.text_view_study_time,
                        learnDuration.toString() + "/" + learnTime + "（分钟）"
                )
            }

            //学习进度
            val completedObjectivesNum = item.completedObjectivesNum
            val totalLeafResCount = item.TotalLeafResCount

            val tvTitle3 = holder.getView(R.id.text_view_title3) as TextView

            val textViewStudySchedule = holder.getView(R.id.text_view_study_schedule) as TextView


            // The progress row is hidden when TotalLeafResCount is zero. Otherwise it shows
            // completed over total, so 3 and 10 give "3/10".
            if (totalLeafResCount == 0) {
                tvTitle3.visibility = View.GONE
                textViewStudySchedule.visibility = View.GONE
            } else {
                tvTitle3.visibility = View.VISIBLE
                textViewStudySchedule.visibility = View.VISIBLE
                textViewStudySchedule.text = (completedObjectivesNum).toString() + "/" + (totalLeafResCount).toString()
            }


            val buttonStartStudy = holder.getView(R.id.button_start_study) as Button
            val txt_not_support = holder.getView(R.id.txt_not_support) as TextView

            buttonStartStudy.visibility = View.VISIBLE

            
            buttonStartStudy.setOnClickListener {
                // A non-empty module message blocks study and is shown as a toast instead.
                // Otherwise face type 1 is saved before launching. The permission and face path
                // runs only when the item has a faceConfig whose isFace() is true.
                if (!TextUtils.isEmpty(classModuleInfo!!.message)) {
                    ToastUtils.showToast(classModuleInfo!!.message)
                    return@setOnClickListener
                } else {
                    GaoJiJaoSharedPreferences.saveValue("KEY_FACE_TYPE", 1)
                    if (classModuleInfo != null) {
                        if (item.faceConfig != null && item.faceConfig!!.isFace()) {
                            checkPermission(item)
                        } else {
                            toVideo(item)
                        }
                    } else {
                        toVideo(item)
                    }
                }
            }
            // ShowMessage, when present, appears in the not-supported label. The start button
            // stays visible either way.
            val result = item.ShowMessage
            if (!TextUtils.isEmpty(result)) {
                txt_not_support.visibility = View.VISIBLE
                txt_not_support.text = result
            } else {
                txt_not_support.visibility = View.GONE
            }
        }
    }

}
