/*
 * Shows the details of one live session, starting from a MyLiveClassBean that onCreate takes from
 * the "data" extra. getDetails requests the detail record using the bean's type, detail id and
 * student id. On success showDetails writes the title, time, teacher, progress figures and memo
 * into the views; on failure a toast shows the error. The request's subscription is kept so
 * onDestroy can cancel it.
 */
package com.telnevan.gaojijiao.kotlin.live

import android.os.Bundle
import android.widget.TextView
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.base.BaseActivity
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveClassBean
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveDetailsBean
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class MyLiveDetailsActivity : BaseActivity() {

    var myLiveClassBean: MyLiveClassBean? = null
    private var subscription: Subscription? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_live_details)
        findViewById<TextView>(R.id.toolbar_title).text = "直播详情"
        setTitleAndBackspace("")
        // A missing extra leaves the bean null, which makes the dbType!! in getDetails throw.
        myLiveClassBean = intent.getSerializableExtra("data") as MyLiveClassBean?


        getDetails()
    }


    fun getDetails() {
        // The loading dialog is dismissed on both the success path and the error path.
        showLoadingDialog();
        subscription = OkGo.get(Urls.getBaseUrlPathNoAll("/cnApp/DirectBroadcastDetailInfo.aspx"))
            .params("ename", BaseApplication.getInstance().schoolInfo.ename)
            .params("token", GaoJiJaoSharedPreferences.getValue("token"))
            .params("DBType", myLiveClassBean?.dbType!!)
            .params("DetailID", myLiveClassBean?.detailID)
            .params("Student_id", myLiveClassBean?.student_id)
            .getCall(object : JsonConvert<BaseResponse<MyLiveDetailsBean>>() {}, RxAdapter.create<MyLiveDetailsBean>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    disMissLoadingDialog()
                    showDetails(it)
                },
                {
                    disMissLoadingDialog();
                    ToastUtils.showToast(it.message)
                })
    }


    override fun onDestroy() {
        // Unsubscribing stops a late response from updating the views or the dialog of a destroyed
        // activity.
        subscription?.unsubscribe()
        super.onDestroy()
    }

    fun showDetails(myLiveDetailsBean: MyLiveDetailsBean?) {
        // A null body shows a toast and leaves every view as it was.
        if (myLiveDetailsBean == null) {
            ToastUtils.showToast("直播详情为空！")
            return
        }
        findViewById<TextView>(R.id.tv_title).text = myLiveDetailsBean?.dbName
        findViewById<TextView>(R.id.tv_time).text = myLiveDetailsBean?.dbTime
        findViewById<TextView>(R.id.tv_message).text = myLiveDetailsBean?.teacherName
        // Live and replay progress share dbTotalTime as the denominator, so 30 learned out of 60
        // shows "30/60".
        findViewById<TextView>(R.id.tv_zbsc).text = "${myLiveDetailsBean?.dbLearnTime}/${myLiveDetailsBean?.dbTotalTime}"
        findViewById<TextView>(R.id.tv_hksc).text = "${myLiveDetailsBean?.playLearnTime}/${myLiveDetailsBean?.dbTotalTime}"
        findViewById<TextView>(R.id.tv_hkcs).text = myLiveDetailsBean?.playLearnCount
        findViewById<TextView>(R.id.tv_details).text = myLiveDetailsBean?.dbMemo
    }
}
