/*
 * Robolectric tests of the phone check that opens after login when the student's start info has
 * IsAlterPhone "1". phoneCheck sets that flag, logs in, builds PhoneCheckActivity from the started
 * intent and waits for the number to be filled in. The tests then ask the test server for an SMS
 * code, type it and check the toasts, the code button, and the student's record on the server.
 */
package com.telnevan.gaojijiao.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.telnevan.gaojijiao.AppTest;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.kotlin.logout.PhoneCheckActivity;

import org.junit.Test;

public class PhoneCheckTest extends AppTest {

    /** The phone check that the start-up gate opens, with the phone filled in from the student's info. */
    private PhoneCheckActivity phoneCheck() {
        // The flag is set before loginToMain so that the start-up check after login finds it.
        server.student("GJ23001").getJSONObject("startInfo").put("IsAlterPhone", "1");
        loginToMain();
        PhoneCheckActivity p = start(PhoneCheckActivity.class, started(PhoneCheckActivity.class));
        // The number is filled in asynchronously, so the test waits for it before typing anything.
        waitFor(() -> "13800138001".equals(text(p, R.id.et_phone)));
        return p;
    }

    @Test
    public void phoneCheckSendsACodeAndConfirmsTheNumber() {
        PhoneCheckActivity p = phoneCheck();
        click(p, R.id.btn_verification_code);
        waitFor(() -> "验证码发送成功".equals(lastToast()));
        // After a successful send, the code button stays disabled.
        assertFalse(p.findViewById(R.id.btn_verification_code).isEnabled());
        // server.smsCode returns the code the server issued for that number, so the correct code
        // is entered.
        type(p, R.id.et_new_pwd, server.smsCode("13800138001"));
        click(p, R.id.button_ok);
        waitFor(p::isFinishing);
        assertEquals("手机号验证成功", lastToast());
        // A confirmed number resets the flag on the server to "0".
        assertEquals("0", server.student("GJ23001").getJSONObject("startInfo").getString("IsAlterPhone"));
    }

    @Test
    public void phoneCheckRefusesABadNumberAWrongCodeAndBack() {
        PhoneCheckActivity p = phoneCheck();
        // A seven-digit number is refused on the device. The toast appears at once, and no send
        // request reaches the server.
        type(p, R.id.et_phone, "1390013");
        click(p, R.id.btn_verification_code);
        assertEquals("请检查手机号是否输入正确!", lastToast());
        assertNull(server.lastRequest("/cnApp/PhoneSendMsgVerification.aspx"));
        // Submitting with no code is also refused before any request is made.
        click(p, R.id.button_ok);
        assertEquals("请输入验证码", lastToast());

        type(p, R.id.et_phone, "13900139002");
        click(p, R.id.btn_verification_code);
        waitFor(() -> "验证码发送成功".equals(lastToast()));
        // Putting "1" in front of the issued code makes it wrong.
        type(p, R.id.et_new_pwd, "1" + server.smsCode("13900139002"));
        click(p, R.id.button_ok);
        waitFor(() -> "验证码错误".equals(lastToast()));
        // Back is ignored, so the check can't be skipped. Because no code was confirmed, the
        // server still holds the original contact number.
        p.onBackPressed();
        assertFalse(p.isFinishing());
        assertEquals("13800138001", server.student("GJ23001").getString("contactTel"));
    }
}
