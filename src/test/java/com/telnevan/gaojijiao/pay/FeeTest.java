/*
 * Tests the fee step a student meets at start-up when the start info flags a fee. Without a notice
 * URL the main screen gives way to the payment screen; with one, the main screen shows a notice
 * dialog instead. The payment tests keep the screen's ActivityController so they can pause and
 * resume it, as when coming back from a payment app. They change the first fee order on the test
 * server in place to set paid status and pay type, and read back the order count.
 */
package com.telnevan.gaojijiao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.kotlin.PaymentActivity;
import com.telnevan.gaojijiao.kotlin.PaymentDialogFragment;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class FeeTest extends AppTest {
    /**
     * Set by feeScreen so that comeBack can drive the payment screen's lifecycle.
     */
    private ActivityController<PaymentActivity> screen;

    private JSONObject order() {
        return server.area("fee").getJSONArray("orders").getJSONObject(0);
    }

    /** The start-up gate for a student who owes a fee with no notice: the fee screen instead of the main one. */
    private PaymentActivity feeScreen() {
        // Setting the flag without an AlterFeeMessage selects the gate: the main screen finishes
        // and starts the payment screen, as the assertion below requires.
        server.student("GJ23001").getJSONObject("startInfo").put("IsAlterFeePage", 1);
        loginToMain();
        Intent gate = started(PaymentActivity.class);
        assertTrue(main.isFinishing());
        screen = Robolectric.buildActivity(PaymentActivity.class, gate).setup();
        PaymentActivity pay = screen.get();
        // Both 未缴费 and 已缴费 end with 缴费, so this waits for the status loaded from the fee list,
        // whichever it is.
        waitFor(() -> text(pay, R.id.t3).endsWith("缴费"));
        return pay;
    }

    private SchoolServer.Req comeBack(SchoolServer.Req before) {
        ((TextView) screen.get().findViewById(R.id.t3)).setText("");
        screen.pause().resume();
        // Requests are compared by reference, so a different object than before means the resume
        // sent a new fee-list request; the returned request lets the next call compare against it.
        waitFor(() -> server.lastRequest("/cnAPP/RegisterFeeList.aspx") != before && text(screen.get(), R.id.t3).endsWith("缴费"));
        return server.lastRequest("/cnAPP/RegisterFeeList.aspx");
    }

    @Test
    public void feeGateShowsTheFeeAndPaymentsLeaveItUnpaid() {
        PaymentActivity pay = feeScreen();
        assertEquals("个人姓名:张明", text(pay, R.id.tv_t1));
        assertEquals("身份证号:110101199203154517", text(pay, R.id.tv_t2));
        assertEquals("报名学校:示范学院继续教育学院", text(pay, R.id.tv_t3));
        assertEquals("2024年春季学费", text(pay, R.id.t1));
        assertEquals("1800.0元", text(pay, R.id.t2));
        assertEquals("未缴费", text(pay, R.id.t3));

        // No method is chosen before this first pay, and it sends the WX order request.
        click(pay, R.id.btn_pay);
        waitFor(pay::isToPay);
        assertTrue(server.lastRequest("/cnAPP/RegisterFeeOrderByWX.aspx") != null);
        SchoolServer.Req load = comeBack(server.lastRequest("/cnAPP/RegisterFeeList.aspx"));

        click(pay, R.id.iv_ali);
        click(pay, R.id.btn_pay);
        waitFor(() -> server.lastRequest("/cnAPP/RegisterFeeOrderByZFB.aspx") != null);
        idle(500);
        comeBack(load);
        // Coming back after either payment is not taken as success: there is no toast, the status
        // is still unpaid, the pay button stays visible, and the server has counted two orders.
        assertFalse(ShadowToast.showedToast("支付成功"));
        assertEquals("未缴费", text(pay, R.id.t3));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(2, order().getIntValue("payOrders"));

        click(pay, R.id.tv_exit);
        assertEquals(LoginActivity.class.getName(), nextStarted(pay).getComponent().getClassName());
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token"));
    }

    @Test
    public void paidFeeShowsItsOrderOnRefresh() {
        PaymentActivity pay = feeScreen();
        // The order is changed on the server after the screen has loaded, so only the refresh can
        // show the paid state.
        order().put("FeeStatus", 1);
        order().put("ShowMessage", "您已完成缴费,请退出后重新登录");
        click(pay, R.id.iv_refresh);
        waitFor(() -> text(pay, R.id.t3).equals("已缴费"));
        assertEquals("订单编号:", text(pay, R.id.tv4));
        assertEquals("F202402001", text(pay, R.id.t4));
        assertEquals("您已完成缴费,请退出后重新登录", text(pay, R.id.td));
        // A paid order keeps the pay button's space (INVISIBLE) but removes the WeChat choice
        // entirely (GONE).
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.iv_wx).getVisibility());
    }

    @Test
    public void payMethodsFollowTheOrderAndAPaidOrderIsRefused() {
        // Set before the screen opens: pay type 1 hides the WeChat choice, and the pay below sends
        // only the ZFB request.
        order().put("PayType", 1);
        PaymentActivity pay = feeScreen();
        assertEquals(View.GONE, pay.findViewById(R.id.iv_wx).getVisibility());
        // Marked paid only after loading, so the screen still offers pay, and the refusal toast
        // comes after the ZFB order request.
        order().put("FeeStatus", 1);
        click(pay, R.id.btn_pay);
        waitFor(() -> ShadowToast.showedToast("该订单已缴费"));
        assertTrue(server.lastRequest("/cnAPP/RegisterFeeOrderByZFB.aspx") != null);
        assertNull(server.lastRequest("/cnAPP/RegisterFeeOrderByWX.aspx"));
    }

    private PaymentDialogFragment feeNotice() {
        JSONObject start = server.student("GJ23001").getJSONObject("startInfo");
        start.put("IsAlterFeePage", 1);
        start.put("AlterFeeMessage", server.baseUrl() + "/cnapp/FeeNotice.aspx?no=F202402001");
        loginToMain();
        // A one-slot array carries the found fragment out of the lambda, which cannot assign a
        // local. A fragment whose view is not yet created is skipped so callers can search its
        // view.
        PaymentDialogFragment[] notice = new PaymentDialogFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getFragmentManager().getFragments()) {
                if (f instanceof PaymentDialogFragment && f.getView() != null) notice[0] = (PaymentDialogFragment) f;
            }
            return notice[0] != null;
        });
        return notice[0];
    }

    @Test
    public void feeNoticeShowsItsPageAndLeadsToTheFeeScreen() {
        PaymentDialogFragment notice = feeNotice();
        WebView page = notice.getView().findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "/cnapp/FeeNotice.aspx?no=F202402001", shadowOf(page).getLastLoadedUrl());
        // Unlike the gate, the notice starts the payment screen while keeping the main screen
        // open.
        tap(notice.getView().findViewById(R.id.tv_btn));
        assertEquals(PaymentActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(main.isFinishing());
    }

    @Test
    public void feeNoticeExitLogsOut() {
        tap(feeNotice().getView().findViewById(R.id.tv_exit));
        Intent login = nextStarted(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", GaoJiJaoSharedPreferences.getValue("token"));
    }
}
