/*
 * Lists the live sessions of one class, received as a MyLiveBean extra, behind a two-entry filter
 * popup, and lets the student sign in to a session. A sign tap on an adapter row stores that row's
 * bean. It then runs a chain: location permission, GPS check, one location fix, a distance check
 * against the session's point and radius, and finally a direct sign request or a face activity
 * whose result triggers the same request. semesterId decides what each reload asks for.
 * myLiveClassBean carries the chosen session through the asynchronous steps.
 * BaseApplication.base64Str passes the face image back and is cleared after every sign response.
 */
package com.telnevan.gaojijiao.kotlin.live

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.base.BaseActivity
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.bean.ClassAndSemester
import com.telnevan.gaojijiao.kotlin.FaceCompareData
import com.telnevan.gaojijiao.kotlin.live.adapter.MyLiveClassAdapter
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveBean
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveClassBean
import com.telnevan.gaojijiao.kotlin.live.sign.OutOfRangeDialogFragment
import com.telnevan.gaojijiao.kotlin.live.sign.SignFaceComparedActivity
import com.telnevan.gaojijiao.kotlin.live.sign.SignFaceTackPictureActivity
import com.telnevan.gaojijiao.kotlin.utils.CoordinateTransferUtils
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.DialogUtils
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.LocationUtils
import com.telnevan.gaojijiao.utils.PopupWindowList
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.telnevan.kotlin.face.FaceUtils
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter
import com.rey.material.app.Dialog

import kotlinx.android.synthetic.main.activity_my_live_class.*

import rx.android.schedulers.AndroidSchedulers

class MyLiveClassActivity : BaseActivity() {

    /**
     * Created lazily on the first showPopup call and then reused; its dismissed state decides
     * which arrow updateTxtClass draws.
     */
    private var popupWindowSemesterList: PopupWindowList<ClassAndSemester.SemesterInfo>? = null
    var adapter: MyLiveClassAdapter? = null
    /**
     * "0" equals the id of the first filter entry, so the first load asks for all sessions; the
     * value is sent as SelectType.
     */
    var semesterId: String = "0"
    /**
     * True while the popup is open; a tap on txt_semester while it is true only clears the flag
     * instead of reopening the popup, and onDismissCallback clears it as well.
     */
    var isPopShowSemester = false
    /**
     * The ids 0 and 1 are what semesterId takes and what the server receives as SelectType.
     */
    var list: List<ClassAndSemester.SemesterInfo> = listOf(ClassAndSemester.SemesterInfo(0, "全部直播"), ClassAndSemester.SemesterInfo(1, "往期直播"))
    /**
     * Kept as fields so that the listener, startLocation and onDestroy can unregister the pending
     * request; the listener is nulled once a fix has been handled.
     */
    var locationManager: LocationManager? = null
    var locationListener: MyLocationListener? = null

    var myLiveBean: MyLiveBean? = null
    /**
     * Set by the latest sign tap and read later by judgmentRange, faceOrSign, doSign and the
     * face-activity result, so a newer tap replaces the session being signed.
     */
    var myLiveClassBean: MyLiveClassBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_live_class)
        // Null when the extra is absent; getList still sends its class fields from it through safe
        // calls.
        myLiveBean = intent.getSerializableExtra("data") as MyLiveBean?
        updateTxtClass()
        toolbar_title.text = "我的直播"
        setTitleAndBackspace("")
        txt_semester.setOnClickListener {
            if (!isPopShowSemester) {
                showPopup()
            } else {
                isPopShowSemester = false
            }
        }
        adapter = MyLiveClassAdapter(this)
        recycle_view.setLinearLayoutManager(false)
        recycle_view.adapter = adapter
        getList(semesterId)
        swipeLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark)
        swipeLayout.setOnRefreshListener {
            // The spinner is stopped at once, so the reload runs without the refresh indicator;
            // semesterId is never null, so the let block always runs.
            swipeLayout.isRefreshing = false
            semesterId?.let { getList(it) }
        }
        initViews()
    }


    fun initViews() {
        // This callback is the only entry into the sign chain.
        adapter?.callBack = object : MyLiveClassAdapter.MyLiveClassAdapterCallBack {
            override fun onClickSign(bean: MyLiveClassBean?) {
                myLiveClassBean = bean
                hasPermissions()
            }
        }


    }

    /**
     * 检查权限
     */
    fun hasPermissions() {
        // Both permissions are requested, but only the fine one is checked; 66 is the request code
        // matched in onRequestPermissionsResult.
        val mPermissionList = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            isOpenGps()
        } else {
            ActivityCompat.requestPermissions(this, mPermissionList, 66)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 66) {
            if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
                // Only the first entry is examined; fine location is first in the requested array,
                // so its grant alone decides whether the chain continues.
                if (permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        isOpenGps()
                    } else {
                        ToastUtils.showToast("没有定位权限无法进行签到，请前往设置打开定位权限")
                    }
                }
            }

        }
    }

    /**
     * 判断GPS是否开启
     */
    fun isOpenGps() {
        // A local manager is used here; the field is assigned only in startLocation.
        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (gps) {
            startLocation()
        } else {
            // The chain stops here either way; after enabling GPS the user must tap sign again.
            openGpsDialog()
        }
    }

    /**
     * 打开gps dialog
     */
    fun openGpsDialog() {
        DialogUtils.showDialog(this,
                "提示",
                "GPS未开启，不能提供精准定位，您可能会签到失败",
                "去打开",
                "取消",
                object : DialogUtils.OnDialogListener2 {
                    override fun onPositiveActionClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                    }

                    override fun onNegativeActionClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                    }


                })
    }

    /**
     * 开始定位
     */
    fun startLocation() {
        // The loading dialog is dismissed in MyLocationListener when a fix arrives.
        showLoadingDialog()
        //获取地理位置管理器
        locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        //创建一个Criteria对象
        val criteria = Criteria()
        //设置高精确度
        criteria.accuracy = Criteria.ACCURACY_FINE
        //设置是否需要返回速度信息
        criteria.isSpeedRequired = true
        //设置是否需要返回海拔信息
        criteria.isAltitudeRequired = false
        //设置是否需要返回方位信息
        criteria.isBearingRequired = false
        //设置是否允许付费服务
        criteria.isCostAllowed = false
        //设置电量要求
        criteria.powerRequirement = Criteria.POWER_LOW
        //getBestProvider 只有允许访问调用活动的位置供应商将被返回
        val locationProvider = locationManager!!.getBestProvider(criteria, true).toString()
        // A listener of an earlier tap still waiting for its fix is replaced, not left registered.
        locationListener?.let { locationManager?.removeUpdates(it) }
        // A fresh listener is created for each start, and onLocationChanged nulls the field after
        // unregistering.
        locationListener = MyLocationListener()
        // If neither permission is granted, no updates are requested and no fix will arrive.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        //参数1：管理的类型：GPS，基站等   参数2：间隔时间   参数3：位置变化的距离
        locationManager?.requestLocationUpdates(locationProvider, 10000, 1f, locationListener!!)
    }

    /**
     * Handles the first fix only: it dismisses loading, judges the range and then unregisters
     * itself, so later fixes cannot start further sign attempts.
     */
    inner class MyLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            DialogUtils.disMissLoadingDialog()
            judgmentRange(location)
            if (locationManager != null) {
                locationManager!!.removeUpdates(locationListener!!)
                locationListener = null
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        popupWindowSemesterList?.dismissPop()
        // A fix still awaited would sign for a screen that is gone.
        locationListener?.let { locationManager?.removeUpdates(it) }
    }

    /**
     * 选择直播类型
     */
    fun showPopup() {
        // Built once; its callbacks read and write the activity's semesterId and flag directly.
        if (popupWindowSemesterList == null)
            popupWindowSemesterList = PopupWindowList<ClassAndSemester.SemesterInfo>(object : PopupWindowList.PopupWindowListCallBack<ClassAndSemester.SemesterInfo> {
                override fun onItemClick(position: Int, semesterInfo: ClassAndSemester.SemesterInfo) {
                    popupWindowSemesterList!!.dismissPop()
                    // Stored so that pull-to-refresh and the reload after a sign keep the chosen
                    // filter.
                    semesterId = semesterInfo.id.toString()
                    getList(semesterInfo.id.toString())
                    txt_semester.setCenterString(semesterInfo.name)
                }

                override fun setItemContent(textView: TextView, semesterInfo: ClassAndSemester.SemesterInfo) {
                    textView.text = semesterInfo.name
                    // The check mark goes on the entry whose id string equals semesterId; for
                    // example, id 1 is marked when semesterId is "1".
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, if (semesterId == "" + semesterInfo.id) resources.getDrawable(R.mipmap.ic_done) else null, null)
                }

                // Runs on any dismissal, whether by item choice or otherwise, and resets the arrow
                // and the open flag.
                override fun onDismissCallback() {
                    updateTxtClass()
                    isPopShowSemester = false
                }
            })
        popupWindowSemesterList?.showList(this, txt_semester, list, -1, 5, true)
        // The popup is now showing, so the arrow flips to the expand-less icon.
        updateTxtClass()
        isPopShowSemester = true
    }

    /**
     * Shows the up arrow while the popup is open and the down arrow when it is closed or has never
     * been created.
     */
    private fun updateTxtClass() {
        val drawable = if (popupWindowSemesterList != null) {
            if (!popupWindowSemesterList!!.isDismissPop) {
                resources.getDrawable(R.mipmap.ic_expand_less)
            } else {
                resources.getDrawable(R.mipmap.ic_expand_more)
            }
        } else {
            resources.getDrawable(R.mipmap.ic_expand_more)
        }
        txt_semester.setCenterTvDrawableRight(drawable)
    }

    /**
     * Requests the sessions for the class with type as SelectType and parses the body into a list
     * of MyLiveClassBean; a null or empty list shows the empty state, and an error only toasts,
     * leaving the current content in place.
     */
    fun getList(type: String) {
        OkGo.get(Urls.getBaseUrlPathNoAll("/cnApp/DirectBroadcastDetail.aspx"))
                .params("clid", myLiveBean?.classId)//classId
                .params("ename", BaseApplication.getInstance().schoolInfo.ename)
                .params("token", GaoJiJaoSharedPreferences.getValue("token"))
                .params("DBManageID", myLiveBean?.dbManageID)
                .params("DBType", myLiveBean?.dbType)
                .params("SelectType",type)
                .getCall(object : JsonConvert<BaseResponse<MutableList<MyLiveClassBean>>>() {}, RxAdapter.create<MutableList<MyLiveClassBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    if (data != null && data.size > 0) {
                        multi_status_layout.showContent()
                        adapter?.setData(data)
                    } else {
                        multi_status_layout.setEmptyContent("暂无直播")
                        multi_status_layout.showEmpty()
                    }
                }) { throwable: Throwable ->
                    ToastUtils.showToast(throwable.message)
                }
    }

    /**
     * Nothing happens when no session has been chosen; otherwise the fix is compared with the
     * session's configured coordinates and signArea.
     */
    fun judgmentRange(location: Location) {
        if (myLiveClassBean != null) {
            //  需要将地球坐标（WGS84）转换为bd09ll坐标
            if (myLiveClassBean!!.longitude ==null || myLiveClassBean!!.latitude ==null){
                ToastUtils.showToast("签到地址配置错误")
            }else{
                Log.e("test", "定位经纬度WGS84:${location.longitude},${location.latitude},${location.provider}")
                // The device fix is converted WGS84 to GCJ02 to BD09 so it is in the same system
                // as the session coordinates; note that wgs84ToGcj02 takes lon then lat, while
                // Gcj02ToBd09 takes lat then lon.
                val gcj02 = CoordinateTransferUtils.wgs84ToGcj02(location.longitude, location.latitude)
                val bd09 = CoordinateTransferUtils.Gcj02ToBd09(gcj02.get("lat")!!, gcj02.get("lon")!!)
                Log.e("test", "转换定位经纬度bd09:${bd09.get("lon")!!},${bd09.get("lat")!!}")
                // The converted values overwrite the Location object itself, which is used nowhere
                // after this method.
                location.longitude = bd09.get("lon")!!
                location.latitude = bd09.get("lat")!!
                var distance = LocationUtils.getDistance(location.longitude, location.latitude, myLiveClassBean!!.longitude!!, myLiveClassBean!!.latitude!!)
                // A fix exactly on the boundary (distance equal to signArea) counts as in range.
                if (distance <= myLiveClassBean!!.signArea!!) {
                    //判断面部识别还是直接签到
                    faceOrSign()
                } else {
                    // Shown out of range with the session and the remaining distance, under the
                    // tag "33".
                    val fragment = OutOfRangeDialogFragment()
                    fragment.myLiveClassBean = myLiveClassBean
                    // The distance left to walk is truncated, not rounded. For example, distance
                    // 153.7 with signArea 100 is shown as "53".
                    fragment.distance = (distance - myLiveClassBean!!.signArea!!).toInt().toString()
                    fragment.show(supportFragmentManager, "33")
                }
            }

        }

    }


    /**
     * 666 is the request code of both face activities; the image comes from
     * BaseApplication.base64Str, not from the returned intent, and a result other than OK ends the
     * chain.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            doSign(BaseApplication.getInstance().base64Str!!)
        }
    }

    fun faceOrSign() {
        // faceTag 0 signs at once with an empty image, 1 opens the picture activity and 2
        // configures face settings before opening the compare activity; any other value, or a null
        // session, does nothing.
        if (myLiveClassBean?.faceTag == 0) {
            doSign("")
        } else if (myLiveClassBean?.faceTag == 1) {
            startActivityForResult(Intent(this, SignFaceTackPictureActivity::class.java), 666)
        } else if (myLiveClassBean?.faceTag == 2) {
            FaceUtils.setFaceConfig()
            startActivityForResult(Intent(this, SignFaceComparedActivity::class.java), 666)
        }
    }

    /**
     * Posts the sign request for the chosen session, with the image as SourseImgBase64; the !! on
     * faceTag throws before any request if the session or its tag is null.
     */
    fun doSign(base64Str: String) {
        showLoadingDialog()
        OkGo.post(Urls.getBaseUrlPathNoAll("/cnApp/SignFaceMatchInfo.aspx"))
                .params("DetailID", myLiveClassBean?.detailID)//detailID
                .params("FaceTag", myLiveClassBean?.faceTag!!)
                .params("Student_id", myLiveClassBean?.student_id)
                .params("token", GaoJiJaoSharedPreferences.getValue("token"))
                .params("ename", BaseApplication.getInstance().schoolInfo.ename)
                .params("SourseImgBase64", base64Str)
                .getCall(object : JsonConvert<BaseResponse<FaceCompareData>>() {}, RxAdapter.create<FaceCompareData>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    disMissLoadingDialog()
                    // Cleared after every response, here and in the error branch, so a later sign
                    // cannot resend an earlier image.
                    BaseApplication.getInstance().base64Str = ""
                    if (data != null) {
                        if (data.isSuccess) {
                            ToastUtils.showToast("签到成功")
                            // Reloads with the current filter so the signed session's row reflects
                            // the new state.
                            getList(semesterId)
                        } else {
                            // compareStr is the server's explanation for a rejected sign.
                            ToastUtils.showToast("签到失败:${data.compareStr}")
                        }
                    } else {
                        ToastUtils.showToast("签到失败")
                    }
                }) { throwable: Throwable ->
                    disMissLoadingDialog()
                    BaseApplication.getInstance().base64Str = ""
                    ToastUtils.showToast("签到失败:${throwable.message}")
                }
    }
}
