// Part of the RxPermissions 0.9 stand-in: an invisible screen that asks the system for one request's permissions.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

/**
 * Asks the system once for the permissions in its intent, but not again when it is recreated, then
 * has RxPermissions answer the intent's request number and closes.
 */
public class PermissionRequestActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_REQUEST = "request";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RxPermissions.getInstance(this).onRequestAnswered(getIntent().getIntExtra(EXTRA_REQUEST, 0),
                getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
        finish();
    }
}
