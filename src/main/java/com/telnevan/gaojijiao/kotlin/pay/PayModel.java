/*
 * Starts Alipay and WeChat payments and reports the outcome through a LoadObjectListener. aliPay
 * runs the blocking Alipay call on a new thread and maps the returned status map to a
 * BaseResponse. Any error on that thread becomes a failed BaseResponse, and the result is
 * delivered on the main thread as onSuccess or onFail. weixinPay checks that WeChat is installed,
 * builds a PayReq from a JSON order string and hands it to the WeChat app; within this method the
 * listener only ever receives onFail.
 */
package com.telnevan.gaojijiao.kotlin.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.listener.LoadObjectListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PayModel {
    /**
     * code is the order string passed to payV2. The outer catch only covers exceptions thrown
     * while building and subscribing the chain; errors on the worker thread are handled by
     * onErrorReturn instead.
     */
    public void aliPay(final Activity mContext, final String code, final LoadObjectListener<BaseResponse<String>> mListener) {

        try {
            // payV2 blocks until the Alipay flow ends, which is why the emission is moved off the
            // caller's thread with subscribeOn. Exactly one result map is emitted.
            Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
                @Override
                public void call(Subscriber<? super Map<String, String>> subscriber) {
                    PayTask alipay = new PayTask(mContext);
                    Map<String, String> result = alipay.payV2(code, true);
                    subscriber.onNext(result);
                }
            }).subscribeOn(Schedulers.newThread()).map(new Func1<Map<String, String>, BaseResponse<String>>() {
                @Override
                public BaseResponse<String> call(Map<String, String> result) {
                    try {
                        // Only status "9000" counts as success, with the result field as data; any
                        // other status fails with memo as the message. If resultStatus is absent,
                        // equals throws NullPointerException and the catch below returns a generic
                        // "payment failed" response.
                        if (!result.get("resultStatus").equals("9000")) {
                            BaseResponse<String> response = new BaseResponse<>();
                            response.success = false;
                            response.message = result.get("memo");
                            return response;
                        } else {
                            BaseResponse<String> response = new BaseResponse<>();
                            response.data = result.get("result");
                            response.message = "支付成功";
                            response.success = true;
                            return response;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        BaseResponse<String> response = new BaseResponse<>();
                        response.message = "支付失败";
                        response.success = false;
                        return response;
                    }
                }
            }).onErrorReturn(new Func1<Throwable, BaseResponse<String>>() {
                @Override
                public BaseResponse<String> call(Throwable throwable) {
                    BaseResponse<String> baseResponse = new BaseResponse<>();
                    baseResponse.success = false;
                    baseResponse.message = throwable.getMessage();
                    return baseResponse;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResponse<String>>() {
                @Override
                public void call(BaseResponse<String> stringBaseResponse) {
                    if (stringBaseResponse.success) {
                        mListener.onSuccess(stringBaseResponse);
                    } else {
                        mListener.onFail(null, stringBaseResponse.message);
                    }
                }
            });
        } catch (Exception e) {
            mListener.onFail(null, e.getMessage());
        }

    }

    /**
     * result must be JSON with the keys partnerid, prepayid, noncestr, timestamp, package and
     * sign. If WeChat is not installed, the method returns with onFail before parsing.
     */
    public void weixinPay(Activity mContext, String result, LoadObjectListener<BaseResponse<String>> mListener) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        if(!api.isWXAppInstalled()) {
            mListener.onFail(null, "支付失败: 请安装微信客户端");
            return ;
        }

        JSONObject data;
        try {
            // A missing key makes getString throw, which is caught below, so no request is sent.
            // When sendReq is reached, no callback is made here.
            data = new JSONObject(result);
            PayReq request = new PayReq();
            request.appId = "YOUR_WECHAT_APP_ID";
            request.partnerId = data.getString("partnerid");
            request.prepayId= data.getString("prepayid");
            request.nonceStr= data.getString("noncestr");
            request.timeStamp= data.getString("timestamp");
            request.packageValue = data.getString("package");
            request.sign= data.getString("sign");
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onFail(null, "支付失败:" + e.getMessage());
        }
    }
}
