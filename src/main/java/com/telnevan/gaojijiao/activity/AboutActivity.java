/*
 * Builds the about screen: a titled toolbar with a back action, the launcher icon as the portrait,
 * a fixed version line, and a phone row that opens the dialer with the phone string resource.
 */
package com.telnevan.gaojijiao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
    public TextView text_company_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitleAndBackspace("关于我们");
        try {
            SimpleDraweeView image = findViewById(R.id.portrait);
            image.setImageURI(Uri.parse("res:///" + R.mipmap.ic_launcher));
        } catch (Exception e) {
            e.printStackTrace();
        }
        text_company_version = findViewById(R.id.text_company_version);
        text_company_version.setText("版本信息 : 4.7.9");
        findViewById(R.id.layout_phone).setOnClickListener(v -> {
            Intent intent = new Intent();
            // A VIEW action on a tel: URI shows the number in the dialer rather than placing the
            // call.
            intent.setAction("android.intent.action.VIEW");
            Uri data = Uri.parse("tel:" + getString(R.string.phone));
            intent.setData(data);
            startActivity(intent);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
