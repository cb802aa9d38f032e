// Stands in for RxPermissions 0.9 (RxJava 1): runtime permissions asked through PermissionRequestActivity,
// answered as one Observable<Boolean> (true when every permission is granted).
package com.tbruyelle.rxpermissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subjects.AsyncSubject;

public class RxPermissions {
    private static final SparseArray<AsyncSubject<Boolean>> PENDING = new SparseArray<>();
    private static int sNextRequest;
    private final Context mCtx;

    private RxPermissions(Context ctx) {
        mCtx = ctx.getApplicationContext();
    }

    public static RxPermissions getInstance(Context ctx) {
        return new RxPermissions(ctx);
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mCtx, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Emits at once when all are granted already; else asks for the missing ones and emits the answer. */
    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) missing.add(permission);
        }
        if (missing.isEmpty()) return Observable.just(true);
        AsyncSubject<Boolean> answer = AsyncSubject.create();
        int request = ++sNextRequest;
        PENDING.put(request, answer);
        mCtx.startActivity(new Intent(mCtx, PermissionRequestActivity.class)
                .putExtra(PermissionRequestActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]))
                .putExtra(PermissionRequestActivity.EXTRA_REQUEST, request)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return answer;
    }

    /** Called by PermissionRequestActivity once the system has answered. */
    void onRequestAnswered(int request, String[] permissions) {
        AsyncSubject<Boolean> answer = PENDING.get(request);
        if (answer == null) return;
        PENDING.remove(request);
        boolean granted = true;
        for (String permission : permissions) granted &= isGranted(permission);
        answer.onNext(granted);
        answer.onCompleted();
    }
}
