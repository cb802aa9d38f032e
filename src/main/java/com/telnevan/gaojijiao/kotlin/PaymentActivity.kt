/*
 * Shows a student's fee order and lets the user pay it through one of two payment routes. getOrder
 * posts to the fee-list endpoint, stores the returned PaymentBean in paymentBean and calls
 * initView. initView fills the labels, loads the image and switches between a paid state and an
 * unpaid state with selectable route icons. The pay button calls weChatPay or aliPay depending on
 * isWx; each fetches order data from the server, hands it to PayModel and calls getOrder again
 * when PayModel reports success. Once isToPay is set, every later onResume refetches the order, so
 * the screen refreshes after the payment flow returns.
 */
package com.telnevan.gaojijiao.kotlin

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.alibaba.fastjson.TypeReference
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.activity.LoginActivity
import com.telnevan.gaojijiao.base.BaseActivity
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.kotlin.bean.PaymentBean
import com.telnevan.gaojijiao.kotlin.pay.PayModel
import com.telnevan.gaojijiao.listener.LoadObjectListener
import com.telnevan.gaojijiao.okhttp.JsonCallback
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.StatusBarUtil
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter

import okhttp3.Call
import okhttp3.Response

import rx.android.schedulers.AndroidSchedulers

class PaymentActivity : BaseActivity() {

    /**
     * Null until the first getOrder succeeds; initView is only called after it has been assigned.
     */
    var paymentBean: PaymentBean? = null
    /**
     * Selected payment route: true sends the pay button to weChatPay, false to aliPay. initView
     * resets it from payType on every refresh.
     */
    var isWx = true
    //是否去支付
    var isToPay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setTransparent(this)
        setContentView2(R.layout.activity_payment)
        // Fetched right away; the layout keeps its default content until the response arrives and
        // initView runs.
        getOrder()

        findViewById<TextView>(R.id.tv_exit).setOnClickListener {
            // Account data is cleared before the login screen starts; CLEAR_TOP plus finish
            // removes this screen, so going back from login does not return here.
            BaseApplication.getInstance().clearAccountInfo()
            val intent = Intent(this, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Left empty so a back press cannot leave this screen; the exit link is the way out.
     */
    override fun onBackPressedSupport() {
        // Back press is ignored on this screen
    }

    override fun onResume() {
        super.onResume()
        // Refetches only after a payment was started. The flag is never reset, so every later
        // resume refetches as well.
        if(isToPay)getOrder()
    }

    /**
     * Rebuilds the whole screen from paymentBean and runs after every successful getOrder. Each
     * call overwrites the labels, icons, visibility and click listeners set by the previous one.
     */
    fun initView() {
        findViewById<TextView>(R.id.tv_t1).text = "个人姓名:${paymentBean?.stuName}"
        findViewById<TextView>(R.id.tv_t2).text = "身份证号:${paymentBean?.personID}"
        findViewById<TextView>(R.id.tv_t3).text = "报名学校:${paymentBean?.schoolName}"
        findViewById<TextView>(R.id.t1).text = paymentBean?.courseName
        findViewById<TextView>(R.id.t2).text = "${paymentBean?.orderFee}元"

        val options = RequestOptions()
                .transform(CenterCrop())
        val imageView = findViewById<ImageView>(R.id.imageView)
        // Loads the bitmap center-cropped, then replaces what super.setResource displayed with a
        // drawable whose corners are rounded by 20 pixels.
        Glide.with(this).asBitmap().load(paymentBean?.imageUrl).apply(options)
                .into(object : BitmapImageViewTarget(imageView) {
                    override fun setResource(resource: Bitmap?) {
                        super.setResource(resource)
                        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, resource)
                        roundedBitmapDrawable.cornerRadius = 20.0f
                        findViewById<ImageView>(R.id.imageView).setImageDrawable(roundedBitmapDrawable)
                    }
                })
        findViewById<ImageView>(R.id.iv_refresh).setOnClickListener {
            getOrder()
        }
        // feeStatus 1 is the paid state: the order number and server message are shown, both route
        // icons are hidden and the pay button is hidden and disabled. Any other value, including
        // null, falls through to the unpaid state.
        if (paymentBean?.feeStatus == 1) {
            //已缴费
            findViewById<TextView>(R.id.t3).text = "已缴费"
            findViewById<TextView>(R.id.t3).setTextColor(resources.getColor(R.color.r09AD09))
            findViewById<TextView>(R.id.tv4).text = "订单编号:"
            findViewById<TextView>(R.id.t4).text = paymentBean?.orderNo
            findViewById<TextView>(R.id.td).text = paymentBean?.showMessage
            findViewById<ImageView>(R.id.iv_wx).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_ali).visibility = View.GONE
            findViewById<Button>(R.id.btn_pay).visibility = View.INVISIBLE
            findViewById<Button>(R.id.btn_pay).isEnabled = false
        } else {
            //未缴费
            findViewById<TextView>(R.id.t3).text = "未缴费"
            findViewById<TextView>(R.id.t3).setTextColor(resources.getColor(R.color.D11010))
            findViewById<TextView>(R.id.tv4).text = "缴费方式:"
            findViewById<TextView>(R.id.t4).text = ""
            findViewById<TextView>(R.id.td).text = ""
            // payType decides which routes exist: 1 hides iv_wx, 2 hides iv_ali, and 0 or any
            // other value leaves both visible.
            findViewById<ImageView>(R.id.iv_wx).visibility = if (paymentBean?.payType == 1) View.GONE else View.VISIBLE
            findViewById<ImageView>(R.id.iv_ali).visibility = if (paymentBean?.payType == 2) View.GONE else View.VISIBLE
            // Sets the default selection to match. payType 2 or 0 selects iv_wx (isWx true); 1 or
            // any other value, null included, selects iv_ali (isWx false). For example, payType 1
            // shows only iv_ali, already selected.
            when (paymentBean?.payType) {
                2 -> {
                    findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.ic_wx_s)
                    findViewById<ImageView>(R.id.iv_ali).setImageResource(R.mipmap.ic_ali_n)
                    isWx = true
                }
                0 -> {
                    findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.ic_wx_s)
                    findViewById<ImageView>(R.id.iv_ali).setImageResource(R.mipmap.ic_ali_n)
                    isWx = true
                }
                else -> {
                    findViewById<ImageView>(R.id.iv_ali).setImageResource(R.mipmap.ic_ali_s)
                    isWx = false
                }
            }

            // Only payType 0 lets the user switch routes. Each listener swaps the two icons and
            // flips isWx only when the other route is selected, so tapping the selected icon does
            // nothing.
            if(paymentBean?.payType == 0){
                findViewById<ImageView>(R.id.iv_wx).setOnClickListener {
                    if(!isWx){
                        findViewById<ImageView>(R.id.iv_ali).setImageResource(R.mipmap.ic_ali_n)
                        findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.ic_wx_s)
                        isWx = true
                    }
                }

                findViewById<ImageView>(R.id.iv_ali).setOnClickListener {
                    if(isWx){
                        findViewById<ImageView>(R.id.iv_ali).setImageResource(R.mipmap.ic_ali_s)
                        findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.ic_wx_n)
                        isWx = false
                    }
                }
            }

            findViewById<Button>(R.id.btn_pay).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_pay).isEnabled = true
            findViewById<Button>(R.id.btn_pay).setOnClickListener {
                // The loading dialog is dismissed inside weChatPay or aliPay once their order
                // request returns.
                showLoadingDialog()
                if(isWx)weChatPay()
                else aliPay()
            }
        }
    }

    /**
     * Posts the school's ename taken from BaseApplication; RxAdapter turns the call into an
     * observable of PaymentBean delivered on the main thread. On failure a toast shows the
     * exception message, and the previous paymentBean and view stay as they were.
     */
    fun getOrder() {
        showLoadingDialog()
        OkGo.post(Urls.getBaseUrlPath("/cnAPP/RegisterFeeList.aspx"))
                .params("ename", BaseApplication.getInstance().schoolInfo.ename)
                .getCall(object : JsonConvert<BaseResponse<PaymentBean>>() {}, RxAdapter.create<PaymentBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bean: PaymentBean ->
                    disMissLoadingDialog()
                    paymentBean = bean
                    initView()
                }, { e ->
                    showToast("缴费信息获取失败:${e?.message}")
                    disMissLoadingDialog()
                })
    }

    /**
     * Shared by both pay paths. It is given the data string from the order response and reports
     * the payment result through a LoadObjectListener.
     */
    var payModel = PayModel()

    fun aliPay() {
        val type = object : TypeReference<BaseResponse<String>>() {}
        // A GET with no parameters; on success the response's data string is passed unchanged to
        // payModel.aliPay.
        OkGo.get(Urls.getBaseUrlPath("/cnAPP/RegisterFeeOrderByZFB.aspx"))
                .execute(object : JsonCallback<BaseResponse<String>>(type) {
                    override fun onSuccess(aliPayBaseResponse: BaseResponse<String>?, call: Call, response: Response) {
                        disMissLoadingDialog()
                        // If success is false, the server message is shown instead of starting
                        // payment. In both cases the loading dialog has already been dismissed.
                        if (aliPayBaseResponse?.success!!) {
                            payModel.aliPay(this@PaymentActivity, aliPayBaseResponse.data, object : LoadObjectListener<BaseResponse<String>> {
                                override fun onSuccess(baseResponse: BaseResponse<String>?, vararg objects: Any) {
                                    if (baseResponse?.success!!) {
                                        ToastUtils.showToast("支付成功")
                                        // Refetching the order switches the screen to the paid
                                        // state if feeStatus has become 1.
                                        getOrder()
                                    } else {
                                        ToastUtils.showToast("支付失败:${baseResponse.message}")
                                    }
                                }

                                override fun onFail(response: Response?, vararg objects: Any) {}
                            })
                            val handler = Handler()
                            // isToPay is set 450 ms after payment starts rather than at once, so
                            // an onResume that runs within that window does not refetch.
                            handler.postDelayed({ isToPay = true }, 450)
                        } else {
                            ToastUtils.showToast(aliPayBaseResponse?.message)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        disMissLoadingDialog()
                        ToastUtils.showToast("服务器错误:${e?.message}")
                    }
                })
    }

    fun weChatPay() {
        val type = object : TypeReference<BaseResponse<String>>() {}
        // Same flow as aliPay but against the WX endpoint, passing the data string to
        // payModel.weixinPay.
        OkGo.get(Urls.getBaseUrlPath("/cnAPP/RegisterFeeOrderByWX.aspx"))
                .execute(object : JsonCallback<BaseResponse<String>>(type) {
                    override fun onSuccess(wxBaseResponse: BaseResponse<String>?, call: Call, response: Response) {
                        disMissLoadingDialog()
                        // If success is false, the server message is shown and no payment is
                        // started.
                        if (wxBaseResponse?.success!!) {
                            payModel.weixinPay(this@PaymentActivity, wxBaseResponse.data, object : LoadObjectListener<BaseResponse<String>> {
                                override fun onSuccess(baseResponse: BaseResponse<String>?, vararg objects: Any) {
                                    if (baseResponse?.success!!) {
                                        ToastUtils.showToast("支付成功")
                                        // As in aliPay, a successful payment reloads the order so
                                        // the paid state can be shown.
                                        getOrder()
                                    } else {
                                        ToastUtils.showToast("支付失败:${baseResponse.message}")
                                    }
                                }

                                override fun onFail(response: Response?, vararg objects: Any) {}
                            })
                            // Unlike aliPay, the flag is set at once, so the next onResume
                            // refetches the order.
                            isToPay = true
                        } else {
                            ToastUtils.showToast(wxBaseResponse?.message)
                        }
                    }

                    override fun onError(call: Call?, response: Response?, e: Exception?) {
                        disMissLoadingDialog()
                        ToastUtils.showToast("服务器错误:${e?.message}")
                    }
                })

    }
}
