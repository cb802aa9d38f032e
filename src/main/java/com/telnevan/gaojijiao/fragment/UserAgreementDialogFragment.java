/*
 * Shows a modal agreement dialog that cannot be closed by back, an outside touch or cancel. Its
 * text holds two clickable, coloured ranges, and each opens WebViewActivity with a url and a title
 * extra. Agreeing dismisses the dialog, stores KEY_USER_AGREEMENT as 1 and notifies the listener
 * set through setCallBack. Exiting finishes the host activity. onStart centres the window and
 * sizes it to a fraction of the screen.
 */
package com.telnevan.gaojijiao.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.WebViewActivity;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;

public class UserAgreementDialogFragment extends DialogFragment {


    private UserAgreementListener userAgreementListener;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // With no parent given, root layout params from the XML are not applied, and the size is
        // set in onStart instead.
        return inflater.inflate(R.layout.dialog_user_agreement, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        //点击返回键
        getDialog().setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

    }

    private void initView(View view) {
        TextView tvContent = view.findViewById(R.id.tv_content);

        SpannableStringBuilder spanStr = new SpannableStringBuilder();
        spanStr.append("  尊敬的用户：本产品尊重并保护所有使用网络服务用户的个人隐私权。为了给您提供更准确、更有个性化的服务，会按照《用户隐私政策》和《用户使用协议》的规定使用和披露您的个人信息。但将以高度的勤勉、审慎义务对待这些信息。除《用户隐私政策》和《用户使用协议》另有规定外，在未征得您事先许可的情况下，本产品不会将这些信息对外披露或向第三方提供。本产品会不时更新《用户隐私政策》和《用户使用协议》。");
        /**
         * 用户隐私政策
         */
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "https://www.school-portal.example/Privacy.html");
                intent.putExtra("title", "用户隐私政策");
                startActivity(intent);
            }
        }, 55, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spanStr);

        /**
         * 用户使用协议
         */
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", "https://www.school-portal.example/Agreement.html");
                intent.putExtra("title", "用户使用协议");
                startActivity(intent);
            }
        }, 64, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spanStr);

        /**
         * 设置颜色
         */
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary)), 55, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary)), 64, 72, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 需要调用这句话，不然内容部分不可点击
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // The final setText runs after every span and the movement method are in place, so the
        // shown text carries all four spans.
        tvContent.setText(spanStr);


        view.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            getDialog().dismiss();
            GaoJiJaoSharedPreferences.saveValue("KEY_USER_AGREEMENT", 1);
            // The flag is saved whether or not a listener is set. Without setCallBack before the
            // tap, the agreement is saved silently.
            if(userAgreementListener!=null){
                userAgreementListener.OnUserAgree();
            }

        });

        /**
         * 退出App
         */
        view.findViewById(R.id.btn_exit).setOnClickListener(
                v -> getActivity().finish()
        );

    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER; // 控制dialog居中
        window.setAttributes(lp);

        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = getActivity();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            //按屏幕宽高的比例设置dialog的宽高
            int width = (int) (dm.widthPixels * 0.75);
            int height = (int) (dm.heightPixels * 0.45);
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void setCallBack(UserAgreementListener listener){
        userAgreementListener = listener;
    }

    /**
     * Implemented by the host to continue once the user agrees. It is invoked only from the OK
     * button.
     */
    public interface UserAgreementListener{
        //同意使用协议
        void OnUserAgree();
    }


}
