/*
 * Binds each MyLiveClassBean to a list row, with dbStatus choosing the status label and action
 * button, joinStatus the watch label, and signStatus the sign button. Tapping the action button on
 * a live class calls getLiveData, and on an ended class calls getVideoData. Each of these asks the
 * server for entry data, then opens either toLiveWebView or the SDK live or playback room. Both
 * requests show the hosting activity's loading dialog first and dismiss it on the main thread,
 * whether the request succeeds or fails. Sign taps go out through callBack, and the status label
 * and arrow open MyLiveDetailsActivity.
 */
package com.telnevan.gaojijiao.kotlin.live.adapter

import android.content.Intent
import android.text.TextUtils
import com.baijiayun.BJYPlayerSDK
import com.baijiayun.live.ui.LiveSDKWithUI
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LPConstants
import com.baijiayun.livecore.models.LPSignEnterRoomModel
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig
import com.baijiayun.videoplayer.ui.playback.PBRoomUI
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.activity.LiveWebViewActivity
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter
import com.telnevan.gaojijiao.base.BaseActivity
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.kotlin.live.MyLiveDetailsActivity
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveClassBean
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveData
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveVideoData
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter
import java.net.URLDecoder
import rx.android.schedulers.AndroidSchedulers

class MyLiveClassAdapter(var context: BaseActivity) :
    CommonAdapter<MyLiveClassBean>(context, R.layout.item_my_live_class) {
    /**
     * Null until the host sets it; because onClickSign is called through a safe call, a sign tap
     * with no callback set does nothing.
     */
    var callBack: MyLiveClassAdapterCallBack? = null
    /**
     * Called per bound row with a possibly null bean; every click listener is set inside this
     * method, so each lambda captures the bean of the current binding.
     */
    override fun convert(holder: BaseViewHolder?, t: MyLiveClassBean?, position: Int) {

        /**
         * dbStatus 0:未开启，1;直播中，2:以结束
         */
        holder?.setText(R.id.tv_title, t?.dbName)?.setText(R.id.tv_class_time, t?.dbTime)
            ?.setText(R.id.tv_teacher, t?.teacherName)
            ?.setVisible(R.id.tv_next, !(t != null && t.dbStatus == 0))
        // Only joinStatus 0 and 1 change tv_next's text and color.
        if (t?.joinStatus == 0) {
            holder?.setText(R.id.tv_next, "未观看")?.setTextColorRes(R.id.tv_next, R.color.FFA41B)
        } else if (t?.joinStatus == 1) {
            holder?.setText(R.id.tv_next, "已观看")?.setTextColorRes(R.id.tv_next, R.color.t3DBF27)
        }
        // The three branches each set tv_status and tv_pay; only the live branch (1) and the ended
        // branch without a message (2) start a network request.
        when (t?.dbStatus) {
            /**
             * 未开启
             */
            0 -> {
                // In a class that has not started, tv_pay looks greyed out and its tap only shows
                // a toast.
                holder?.setText(R.id.tv_status, "未开播")?.setBackgroundRes(R.id.tv_status, R.color.EFEFEF)
                    ?.setTextColorRes(R.id.tv_status, R.color.A0A0A0)
                holder?.setText(R.id.tv_pay, "去观看")?.setTextColorRes(R.id.tv_pay, R.color.A0A0A0)
                    ?.setBackgroundRes(R.id.tv_pay, R.drawable.btn_live_e)
                    ?.setOnClickListener(R.id.tv_pay) { ToastUtils.showToast("未开播") }
            }

            /**
             * 直播中
             */
            1 -> {
                // Live class: tv_pay calls getLiveData with this row's bean.
                holder?.setText(R.id.tv_status, "正在直播")?.setBackgroundRes(R.id.tv_status, R.color.EFFFEC)
                    ?.setTextColorRes(R.id.tv_status, R.color.t3DBF27)
                holder?.setText(R.id.tv_pay, "去观看")?.setTextColorRes(R.id.tv_pay, R.color.c4994FF)
                    ?.setBackgroundRes(R.id.tv_pay, R.drawable.btn_live_look)
                    ?.setOnClickListener(R.id.tv_pay) { getLiveData(t) }
            }

            /**
             * 已结束
             */
            2 -> {
                holder?.setText(R.id.tv_status, "已结束")?.setBackgroundRes(R.id.tv_status, R.color.EFEFEF)
                    ?.setTextColorRes(R.id.tv_status, R.color.A0A0A0)
                // An empty or null playMessage means playback can be requested; any other text is
                // shown in tv_pay itself.
                if (TextUtils.isEmpty(t?.playMessage)) {
                    holder?.setText(R.id.tv_pay, "观看回放")?.setBackgroundRes(R.id.tv_pay, R.drawable.btn_live_look)
                        ?.setTextColorRes(R.id.tv_pay, R.color.c4994FF)
                        ?.setOnClickListener(R.id.tv_pay) { getVideoData(t) }
                } else {
                    // The message replaces the button: it gets red text, background resource 0,
                    // and an empty click listener. That listener overrides any listener an earlier
                    // bind left on this view.
                    holder?.setText(R.id.tv_pay, t?.playMessage)
                        ?.setTextColorRes(R.id.tv_pay, R.color.F25454)
                        ?.setBackgroundRes(R.id.tv_pay, 0)
                        ?.setOnClickListener(R.id.tv_pay) {

                        }

                }

            }
        }
        // The status label and the arrow do the same thing: they pass the bean as the "data"
        // extra, so MyLiveClassBean must be a type Intent.putExtra accepts.
        holder?.setOnClickListener(R.id.tv_status) {
            var intent = Intent(context, MyLiveDetailsActivity::class.java)
            intent.putExtra("data", t)
            context.startActivity(intent)
        }
        holder?.setOnClickListener(R.id.iv_arrow) {
            var intent = Intent(context, MyLiveDetailsActivity::class.java)
            intent.putExtra("data", t)
            context.startActivity(intent)
        }

        // The button is shown only when showSignButton is 1, but signStatus still sets its text
        // and listener while it is hidden.
        holder?.setVisible(R.id.button_sign, t?.showSignButton == 1)
        // signStatus 0 makes the button active, and 1 shows it as done with an empty listener; any
        // other value changes nothing.
        when (t?.signStatus) {
            0 -> {
                holder?.setText(R.id.button_sign, "去签到")?.setTextColorRes(R.id.button_sign, R.color.F2A741)
                    ?.setBackgroundRes(R.id.button_sign, R.drawable.btn_live_sign)
                    ?.setOnClickListener(R.id.button_sign) {
                        // A non-empty signMessge means signing is refused: the message is toasted
                        // and the callback is skipped.
                        if (TextUtils.isEmpty(t?.signMessge)) {
                            callBack?.onClickSign(t)
                        } else {
                            ToastUtils.showToast(t?.signMessge)
                        }
                    }
            }
            1 -> {
                holder?.setText(R.id.button_sign, "已签到")?.setTextColorRes(R.id.button_sign, R.color.A0A0A0)
                    ?.setBackgroundRes(R.id.button_sign, R.drawable.btn_live_e)
                    ?.setOnClickListener(R.id.button_sign) {

                    }
            }
        }
    }

    /**
     * Rejects a null bean, then asks the enter endpoint whether the room can be entered. The reply
     * chooses the web view when classInAddress is set, or otherwise the SDK live room as a
     * student.
     */
    fun getLiveData(t: MyLiveClassBean?) {
        if (t == null) {
            ToastUtils.showToast("数据为空")
            return
        }
        // The success and error lambdas below both dismiss this dialog before doing anything else.
        context.showLoadingDialog()
        //进入直播房间，检测是否可以进入
        OkGo.get(Urls.getBaseUrlPathNoAll("/cnApp/DirectBroadcastEnter.aspx"))
            .params("ename", BaseApplication.getInstance().schoolInfo.ename)
            .params("token", GaoJiJaoSharedPreferences.getValue("token"))
            .params("DetailID", t?.detailID)
            .params("Student_id", t?.student_id)
            .getCall(GetLiveDataConverter(), RxAdapter.create<MyLiveData>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                context.disMissLoadingDialog()
                // A null payload shows a toast instead of entering.
                data?.let {
                    // A non-empty classInAddress wins, so the room fields are not checked on this
                    // path.
                    if (!it.classInAddress.isNullOrEmpty()) {
                        //是i互动类型直播
                        toLiveWebView(it.classInAddress!!)
                    } else {
                        // Both null and 0 count as a missing room; return@subscribe exits only the
                        // success lambda.
                        if (it.room_id == null || it.room_id == 0L) {
                            ToastUtils.showToast("room_id为空")
                            return@subscribe
                        }
                        if (it.private_domain.isNullOrEmpty()) {
                            ToastUtils.showToast("专属域名前缀为空")
                            return@subscribe
                        }
                        // The arguments are positional, so their order must match this
                        // LPSignEnterRoomModel constructor.
                        var lpEnterModel = LPSignEnterRoomModel(
                            //必填，房间号
                            it.room_id!!,
                            //必填，用户名称
                            it.user_name,
                            //必填，用户编号
                            it.user_number,
                            //非必填，头像url
                            it.user_avatar,
                            0,
                            //必填，直播间的角色。Teacher / Teacher：老师；Assistant / Assistant：助教；Student  / Student：学生
                            LPConstants.LPUserType.Student,
                            //用于 sso 登录直播的签名，如果使用用户名密码，否则填 null
                            it.sign
                        )
                        // This is a static setting on LiveSDK, assigned right before enterRoom, so
                        // each entry uses the prefix from its own response.
                        LiveSDK.customEnvironmentPrefix = it.private_domain
                        LiveSDKWithUI.enterRoom(context, lpEnterModel)
                    }
                } ?: let {
                    ToastUtils.showToast("返回直播间数据为空")
                }


            }) {
                // A failed request or conversion lands here; the throwable's message is toasted
                // and may be null.
                context.disMissLoadingDialog()
                ToastUtils.showToast(it.message)
            }

    }

    /**
     * Follows the same request pattern as getLiveData, against the playback endpoint. It does not
     * check room_id; a playMessage in the reply blocks entry instead.
     */
    fun getVideoData(t: MyLiveClassBean?) {
        if (t == null) {
            ToastUtils.showToast("数据为空")
            return
        }
        context.showLoadingDialog()
        //进入回放房间，检测是否可以进入
        OkGo.get(Urls.getBaseUrlPathNoAll("/cnApp/DirectBroadcastPlay.aspx"))
            .params("ename", BaseApplication.getInstance().schoolInfo.ename)
            .params("token", GaoJiJaoSharedPreferences.getValue("token"))
            .params("DetailID", t?.detailID)
            .params("Student_id", t?.student_id)
            .getCall(GetVideoDataConverter(), RxAdapter.create<MyLiveVideoData>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ data ->
                context.disMissLoadingDialog()
                data?.let {
                    if (!it.classInAddress.isNullOrEmpty()) {
                        //是i互动类型回看
                        toLiveWebView(it.classInAddress!!)
                    } else {
                        // The domain is checked first, so a reply missing both the domain and
                        // playMessage reports the domain.
                        if (it.private_domain.isNullOrEmpty()) {
                            ToastUtils.showToast("专属域名前缀为空")
                            return@subscribe
                        }
                        // This playMessage comes from the server reply and is separate from the
                        // bean's playMessage used in convert.
                        if (!it.playMessage.isNullOrEmpty()) {
                            ToastUtils.showToast(it.playMessage)
                            return@subscribe
                        }
                        // The player SDK is rebuilt on every playback entry with this reply's
                        // private domain, non-develop mode and encryption on. This must happen
                        // before enterPBRoom.
                        BJYPlayerSDK.Builder(BaseApplication.getInstance())
                            .setDevelopMode(false)
                            .setCustomDomain(it.private_domain)
                            .setEncrypt(true)
                            .build()
                        var config = VideoPlayerConfig()
                        config.userName = it.user_name
                        // userId is filled from user_number.
                        config.userId = it.user_number
                        // The room is identified by classID, sessionID and the token from the
                        // reply.
                        PBRoomUI.enterPBRoom(
                            context,
                            it.classID,
                            it.token,
                            it.sessionID,
                            config,
                            null
                        )
                    }

                } ?: let {
                    // A null payload shows a toast instead of entering.
                    ToastUtils.showToast("返回回放数据为空")
                }

            }) {
                // The error path matches getLiveData: dismiss the dialog, then toast the message.
                context.disMissLoadingDialog()
                ToastUtils.showToast(it.message)
            }
    }

    /**
     * 进入i互动
     */
    fun toLiveWebView(url: String) {
        // The address is decoded once as UTF-8 before it is passed on, so "a%3Db+c" becomes "a=b
        // c"; the title is always "直播".
        var intent = Intent(context, LiveWebViewActivity::class.java)
        intent.putExtra("title", "直播")
        intent.putExtra("url", URLDecoder.decode(url, "utf-8"))
        context.startActivity(intent)
    }

    /**
     * The host implements this to do the actual sign-in when an active sign button is tapped and
     * no signMessge blocks it.
     */
    interface MyLiveClassAdapterCallBack {
        fun onClickSign(bean: MyLiveClassBean?)
    }
}
