/*
 * Shows a term's class schedule list and lets a student sign in to a class from it. A tap on the
 * sign button of a row that allows signing starts a chain: location permission, GPS check, one
 * location fix, an optional distance check against the row's sign point, and then either a direct
 * sign request or a face activity whose result feeds the same request. The tapped row is kept in
 * classScheduleBean and the derived address in signAddress. Both are read later by doSign, so
 * every step depends on the tap having stored them first. Failed face comparisons are counted per
 * ArrangID and sent with each retry.
 */
package com.telnevan.gaojijiao.fragment.studies

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import androidx.core.app.ActivityCompat

import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.bean.studies.NewClassScheduleBean
import com.telnevan.gaojijiao.contract.TermQueryBaseContract
import com.telnevan.gaojijiao.kotlin.FaceCompareData
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveClassBean
import com.telnevan.gaojijiao.kotlin.live.sign.AddressDialogFragment
import com.telnevan.gaojijiao.kotlin.live.sign.OutOfRangeDialogFragment
import com.telnevan.gaojijiao.kotlin.live.sign.SignFaceComparedActivity
import com.telnevan.gaojijiao.kotlin.live.sign.SignFaceTackPictureActivity
import com.telnevan.gaojijiao.kotlin.utils.CoordinateTransferUtils
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.presenter.NewClassSchedulePresenter
import com.telnevan.gaojijiao.utils.DialogUtils
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.LocationUtils
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.telnevan.gaojijiao.view.MultiStatusLayout
import com.telnevan.kotlin.face.FaceUtils
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter
import com.rey.material.app.Dialog

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class NewClassScheduleFragment : TermQueryBaseFragment(), TermQueryBaseContract.View<NewClassScheduleBean> {

    /**
     * Only setPresenter assigns this. initView and loadData dereference it with !!, so it must be
     * set before either of them runs.
     */
    private var mPresenter: TermQueryBaseContract.Presenter? = null
    /**
     * Address text taken from the last location fix in judgmentRange and sent as SignAddress by
     * doSign. It keeps the previous value until a new fix arrives.
     */
    var signAddress: String? = null

    var locationManager: LocationManager? = null
    /**
     * Holds the one pending fix request. The listener clears it after its first fix, startLocation
     * replaces it, and onDestroy removes it.
     */
    var locationListener: MyLocationListener? = null
    /**
     * The row last tapped. judgmentRange, faceOrSign and doSign all read it here rather than
     * taking the row as a parameter.
     */
    var classScheduleBean: NewClassScheduleBean? = null
    /**
     * Count of failed face comparisons for the row in clickId. showDialog raises it; it goes back
     * to zero on success or when a different ArrangID is signed, and each request sends it.
     */
    var failTimes: Int = 0
    /**
     * ArrangID of the row that the failTimes count belongs to.
     */
    var clickId: String? = ""

    override fun initView() {
        // The new presenter's reference is not kept here. mPresenter is filled only through
        // setPresenter, and the initRecycleView call below needs that to have happened already.
        NewClassSchedulePresenter(this)
        super.initView()
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout)
        txtClass.text = getString(R.string.class_schedule)
        mPresenter!!.initRecycleView(recyclerView)

    }

    companion object {

        const val RXBUS_EVENT_TYPE = "NewClassScheduleFragment"
        @JvmStatic
        fun newInstance(): NewClassScheduleFragment {
            return NewClassScheduleFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // A fix still awaited would sign for a screen that is gone.
        locationListener?.let { locationManager?.removeUpdates(it) }
    }

    override fun setPresenter(presenter: TermQueryBaseContract.Presenter) {
        mPresenter = presenter
    }

    override fun onLoadEmpty() {
        // The view-backed layout is null when the fragment has no view, so the call is skipped
        // then.
        if (multi_status_layout != null) {
            multi_status_layout.showEmpty()
        }
    }

    override fun showContentView() {
        if (multi_status_layout != null) {
            // Switches only when another status is showing, so repeated calls leave an already
            // visible list alone.
            if (multi_status_layout.viewStatus != MultiStatusLayout.STATUS_CONTENT) {
                multi_status_layout.showContent()
            }
        }
    }

    override fun loadData() {
        // Also called after a successful sign, so the list is reloaded with the new state.
        mPresenter!!.onLoadData(classId, semesterId)
    }

    override fun OnItemClickListener(classScheduleData: NewClassScheduleBean?) {
        // Stored before the branch so that the signing steps that follow read this row.
        classScheduleBean = classScheduleData

       // An address tap only shows the room name. Signing starts only from the sign button of a
       // row whose IsCanSign is 1; any other click does nothing.
       if (classScheduleData?.clickViewId == R.id.tv_address) {
           var fragment = AddressDialogFragment()
           fragment.text=  classScheduleBean?.RoomName
           fragment.show(activity!!.supportFragmentManager, "33")

       }else if (classScheduleData?.clickViewId == R.id.button_sign && classScheduleData?.IsCanSign == 1) {
           hasPermissions()
       }
    }


    /**
     * Entry point of the sign chain. Without fine location it asks for fine and coarse together
     * and waits for onRequestPermissionsResult; with it, the chain goes straight to the GPS check.
     * A null context also takes the request branch, and there a null activity means nothing
     * happens.
     */
    fun hasPermissions() {
        if (context == null || ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // asked by the fragment, so that the answer comes back to onRequestPermissionsResult here
            if (activity != null) requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ), 66


            )
        } else {
            isOpenGps()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // 66 is the request code passed in hasPermissions. Signing continues when the first entry of
        // the result, the fine-location permission, is granted; an empty result is ignored.
        if (requestCode == 66) {
            if (permissions.isNotEmpty() && grantResults.isNotEmpty() && permissions[0] == Manifest.permission.ACCESS_FINE_LOCATION) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    isOpenGps()
                } else {
                    ToastUtils.showToast("\u6ca1\u6709\u5b9a\u4f4d\u6743\u9650\u65e0\u6cd5\u8fdb\u884c\u7b7e\u5230\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u6253\u5f00\u5b9a\u4f4d\u6743\u9650")
                }

            }
        }
    }

    /**
     * Checks only the GPS provider. Network location being on does not count, so a device with GPS
     * off always sees the dialog instead of a fix.
     */
    fun isOpenGps() {
        val lm = activity!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
        if (gps) { // GPS 已开启
            startLocation()
        } else { // GPS 未开启
            openGpsDialog()

        }
    }

    /**
     * Cancel only closes the dialog, which ends this sign attempt. The other button opens the
     * system location settings.
     */
    fun openGpsDialog() {
        DialogUtils.showDialog(context, "\u63d0\u793a", "GPS\u672a\u5f00\u542f\uff0c\u4e0d\u80fd\u63d0\u4f9b\u7cbe\u51c6\u5b9a\u4f4d\uff0c\u60a8\u53ef\u80fd\u4f1a\u7b7e\u5230\u5931\u8d25", "\u53bb\u6253\u5f00", "\u53d6\u6d88",
            object : DialogUtils.OnDialogListener2 {
                override fun onPositiveActionClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                }

                override fun onNegativeActionClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                }
            }
        )
    }

    /**
     * Shows a loading dialog that stays up until MyLocationListener gets a fix. It then asks the
     * chosen provider for updates at most every 10000 ms or 1 meter of movement; only the first
     * update is used.
     */
    @SuppressLint("MissingPermission")
    fun startLocation() {

        DialogUtils.showLoadingDialog(activity)
        locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        // 设置监听条件
        val criteria = Criteria()
        // 设置精度要求
        criteria.accuracy = Criteria.ACCURACY_FINE
        // 设置是否要求速度
        criteria.isSpeedRequired = true
        // 设置是否要求海拔信息
        criteria.isAltitudeRequired = false
        // 设置是否要求方位信息
        criteria.isBearingRequired = false
        // 设置是否允许运营商收费
        criteria.isCostAllowed = false
        // 设置对电源的需求
        criteria.powerRequirement = Criteria.POWER_LOW

        // With true, getBestProvider picks among enabled providers the one that best matches the
        // criteria above.
        val provider = "${locationManager!!.getBestProvider(criteria, true)}"
        // A listener of an earlier tap still waiting for its fix is replaced, not left registered.
        locationListener?.let { locationManager?.removeUpdates(it) }
        locationListener = MyLocationListener()
        if (context == null || (ActivityCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED)
        ) {

            return
        }
        if (locationManager != null)locationManager!!.requestLocationUpdates(
            provider,
            10000,
            1f,
            locationListener!!
        )
    }

    /**
     * Runs once per tap, from the first fix. The address is looked up from the raw fix before the
     * coordinates are overwritten below.
     */
    fun judgmentRange(location: Location) {
        signAddress = CoordinateTransferUtils.getAddress(context, location)

        if (classScheduleBean != null) {

            // IsAddress 1 means the row has a sign point to check against. Any other value skips
            // the distance check, though a fix was still needed to get here and to fill
            // signAddress.
            if (classScheduleBean!!.IsAddress == 1) {
                if (classScheduleBean!!.Longitude != null && classScheduleBean!!.Latitude != null) {
                    Log.e("test", "\u5b9a\u4f4d\u7ecf\u7eac\u5ea6WGS84:" + location.longitude + "," + location.latitude + "," + location.provider)

                    // The fix is WGS84. It is converted to GCJ-02 and then to BD-09 before it is
                    // compared with the row's Longitude and Latitude. The second call takes
                    // latitude first, unlike the first call.
                    val gcj02 = CoordinateTransferUtils.wgs84ToGcj02(location.longitude, location.latitude)
                    val bd09 = CoordinateTransferUtils.Gcj02ToBd09(gcj02["lat"]!!, gcj02["lon"]!!)

                    Log.e("test", "\u8f6c\u6362\u5b9a\u4f4d\u7ecf\u7eac\u5ea6bd09:" + bd09["lon"]!! + "," + bd09["lat"]!!)
                    // From here the Location object itself holds BD-09 values, so anything reading
                    // it afterwards sees converted coordinates.
                    location.longitude = bd09["lon"]!!
                    location.latitude = bd09["lat"]!!

                    val distance = LocationUtils.getDistance(location.longitude, location.latitude, classScheduleBean!!.Longitude!!, classScheduleBean!!.Latitude!!)

                    // Example: with SignArea 200, a distance of 350.7 fails this test, and the
                    // dialog below is given 150, the excess truncated by toInt.
                    if (distance <= classScheduleBean!!.SignArea!!) {
                        faceOrSign()
                    } else {
                        val fragment = OutOfRangeDialogFragment()
                        val myLiveClassBean = MyLiveClassBean()
                        myLiveClassBean.signAddress = classScheduleBean!!.SignAddress
                        fragment.myLiveClassBean = myLiveClassBean
                        fragment.distance = (distance - classScheduleBean!!.SignArea!!).toInt().toString()
                        fragment.show(activity!!.supportFragmentManager, "33")
                    }


                } else {
                    ToastUtils.showToast("\u7b7e\u5230\u5730\u5740\u914d\u7f6e\u9519\u8bef")
                }
            } else { // 无需定位
                faceOrSign()
            }
        }
    }


    fun faceOrSign() {
        // CollectState 1 signs at once with no image. 2 and 3 open a face activity whose result
        // comes back through onActivityResult under request code 666. Other values do nothing.
        if (classScheduleBean?.CollectState == 1) {// 无需人脸
            doSign("")
        } else if (classScheduleBean?.CollectState == 2) { // 信息采集
            startActivityForResult(
                Intent(context, SignFaceTackPictureActivity::class.java),
                666
            )
        } else if (classScheduleBean?.CollectState == 3) {//信息比对
            FaceUtils.setFaceConfig()// 重新设置比对参数
            startActivityForResult(
                Intent(context, SignFaceComparedActivity::class.java),
                666
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both face activities use 666, and a cancelled activity ends the attempt. The image is
        // read from BaseApplication, where it must have been stored, since the !! throws
        // otherwise.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            val base64Str = BaseApplication.getInstance().base64Str!!
            doSign(base64Str)
        }
    }

    /**
     * Posts the sign request for classScheduleBean and handles the reply on the main thread.
     * CollectState is dereferenced with !!, so a stored row with that field set is required.
     */
    fun doSign(base64Str: String) {

        DialogUtils.showLoadingDialog(context)
        // Example: after two failed tries on row A, failTimes is 2. Tapping row B resets it to 0
        // before sending, while a retry on A sends 2.
        if (clickId != classScheduleBean?.ArrangID) {
            clickId = classScheduleBean?.ArrangID
            failTimes = 0
        }
        OkGo.post(Urls.getBaseUrlPathNoAll("/cnApp/CourseArranySignFaceMatch.aspx"))
            .params("ArrangID",classScheduleBean?.ArrangID)
            .params("CollectState",classScheduleBean?.CollectState!!)
            .params("SignAddress",signAddress)
            .params("StudentID",classScheduleBean?.StudentID)
            .params("classID",classId)
               .params("failTimes",failTimes)
            .params(
                "token",
                GaoJiJaoSharedPreferences.getValue("token")
            )
            .params("ename", BaseApplication.getInstance().getSchoolInfo().ename)
            .params("SourseImgBase64", base64Str)
            .getCall(
                object : JsonConvert<BaseResponse<FaceCompareData>>() {},
                RxAdapter.create<FaceCompareData>()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action1<FaceCompareData?> { data ->
                    DialogUtils.disMissLoadingDialog()
                    // Cleared on both the success path and the error path once the request is
                    // finished with it.
                    BaseApplication.getInstance().base64Str = ""
                    if (data != null) {
                        if (data.IsSuccess) { // 签到成功
                            ToastUtils.showToast("\u7b7e\u5230\u6210\u529f")
                            failTimes = 0
                            loadData()// 刷新列表
                        } else {
                            // A reply that arrives but reports failure counts as a failed
                            // comparison through showDialog. A null reply only shows a toast and
                            // does not raise failTimes.
                            showDialog(data.CompareStr)
                        }
                    } else {
                        ToastUtils.showToast("\u7b7e\u5230\u5931\u8d25")
                    }
                }) { throwable ->
                DialogUtils.disMissLoadingDialog()
                BaseApplication.getInstance().base64Str = ""
                ToastUtils.showToast("\u7b7e\u5230\u5931\u8d25:" + throwable.message)
            }
    }

    fun showDialog(message: String?) {
        // Raised before the dialog appears, so the next retry reports this failure. Retry always
        // opens the comparison activity, whatever the row's CollectState is.
        failTimes += 1
        val btn = "  "
        DialogUtils.showDialog(
            context,
            "\u63d0\u793a",
            message,
            "\u91cd\u8bd5",
            btn,
            object : DialogUtils.OnDialogListener2 {
                override fun onPositiveActionClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                    FaceUtils.setFaceConfig()// 重新设置比对参数
                    startActivityForResult(
                        Intent(context, SignFaceComparedActivity::class.java),
                        666
                    )

                }

                override fun onNegativeActionClicked(dialog: Dialog?) {
                    TextUtils.isEmpty(btn.trim())
                }
            }
        )

    }

    /**
     * One-shot listener: after the first fix it closes the loading dialog, runs the range check
     * and unregisters itself. It then clears the field, so onDestroy and startLocation find
     * nothing left to remove.
     */
    inner class MyLocationListener : LocationListener {
        override fun onLocationChanged(location: Location) {
            DialogUtils.disMissLoadingDialog()
            judgmentRange(location)
            if (locationManager != null) {
                if (locationManager != null) locationManager!!.removeUpdates(locationListener!!)
                locationListener = null
            }
        }
    }
}
