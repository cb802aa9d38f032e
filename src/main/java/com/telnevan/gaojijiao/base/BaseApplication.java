/*
 * Application class that sets up process-wide services at startup. These are the HTTP client, the
 * theme manager, image loading, the video manager, the greenDAO session, crash handling, activity
 * counting and analytics pre-initialisation. A static instance set in the constructor and in
 * onCreate gives other code access to the DAO session, the cached school info, login state and
 * shared flags. Login state lives in shared preferences under three keys, which reLogin and
 * clearAccountInfo wipe before sending the user to the login screen. Full analytics and face-SDK
 * setup is left to initUmeng, separate from startup.
 */
package com.telnevan.gaojijiao.base;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.blankj.utilcode.util.DeviceUtils;
import com.edu.videoplayer_lib.DWMediaManager;
import com.telnevan.gaojijiao.activity.LoginActivity;
import com.telnevan.gaojijiao.bean.TabInfoBean;
import com.telnevan.gaojijiao.bean.User;
import com.telnevan.gaojijiao.dao.SchoolInfo;
import com.telnevan.gaojijiao.green.DaoMaster;
import com.telnevan.gaojijiao.green.DaoSession;
import com.telnevan.gaojijiao.model.SchoolInfoModel;
import com.telnevan.gaojijiao.okhttp.ECookieStore;
import com.telnevan.gaojijiao.okhttp.EInterceptor;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.utils.CrashHandler;
import com.telnevan.gaojijiao.utils.GaoJiJaoGreenDaoOpenHelper;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.SDCardUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.rey.material.app.ThemeManager;
import com.umeng.commonsdk.UMConfigure;

import java.net.Proxy;

import okhttp3.Call;

public class BaseApplication extends MultiDexApplication {
    private static String GREEN_DB = "gk_green.db";
    private static BaseApplication mBaseApplication;
    private DaoSession daoSession;
    private SchoolInfo schoolInfo;
    private boolean hasPhoto = false;
    private int mActivityCount = 0;
    public boolean isBackToFont = false;
    public boolean permissionDenied = false;

    public BaseApplication() {
        mBaseApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The HTTP client must be configured first, because initFresco builds its image pipeline
        // on OkGo's OkHttpClient.
        initOkhttp();
        initMaterial();
        initFresco();
        DWMediaManager.init(this);
        initGreenDao();
        CrashHandler.getInstance().init(this);
        // Installs the crash handler as the default handler for uncaught exceptions on all
        // threads, after it has been initialised with this context.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
        mBaseApplication = this;
        initActivitiesState();
        preUmeng();
    }

    public static BaseApplication getInstance() {
        return mBaseApplication;
    }

    private void preUmeng() {
        UMConfigure.setLogEnabled(false);
        // Only pre-initialises analytics here; the full UMConfigure.init happens in initUmeng,
        // along with SD-card and face-SDK setup.
        UMConfigure.preInit(this, null, null);
    }

    public void initUmeng() {
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        SDCardUtils.init(this);
        FaceSDKManager.getInstance().initialize(this, "YOUR_FACE_LICENSE_ID", "YOUR_FACE_LICENSE_FILE", new IInitCallback() {
            @Override
            public void initSuccess() {
                // Both outcomes of face-SDK initialisation are only logged; a failure does not
                // stop the app.
                Log.e("test","初始化成功");
            }

            @Override
            public void initFailure(int errCode, String errMsg) {
                Log.e("test","初始化失败:"+errMsg);
            }
        });
    }

    private void initFresco() {
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this,
                OkGo.getInstance().getOkHttpClient()).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    public void initOkhttp() {
        OkGo.init(this);
        OkGo.getInstance().getOkHttpClientBuilder().proxy(Proxy.NO_PROXY);
        // Sets 60-second connect, read and write timeouts. Every request gets the interceptor, the
        // cookie store and the User-Agent header, with no retries and no response caching.
        OkGo.getInstance()
                .setConnectTimeout(60 * 1000)
                .setReadTimeOut(60 * 1000)
                .setWriteTimeOut(60 * 1000)
                .addInterceptor(new EInterceptor())
                .setWriteTimeOut(60 * 1000)
                .setCookieStore(new ECookieStore())
                .setRetryCount(0)
                .addCommonHeaders(new HttpHeaders("User-Agent", getUserAgent()))
                .setCacheMode(CacheMode.NO_CACHE);
    }

    private String getUserAgent() {
        // Gives, for example, "gjj/1.2.0(Android 10 Maker-Model)" for version 1.2.0 on Android 10.
        return "gjj" + "/" + AppUtils.getVersionName() + "("
                + "Android " + DeviceUtils.getSDKVersionName() + " "
                + DeviceUtils.getManufacturer() + "-" + DeviceUtils.getModel() + ")";
    }

    private void initMaterial() {
        ThemeManager.init(this, 2, 0, null);
    }

    /**
     * 初始化DB
     */
    private void initGreenDao() {
        GaoJiJaoGreenDaoOpenHelper helper = new GaoJiJaoGreenDaoOpenHelper(this, GREEN_DB);
        // Opening the writable database here lets the helper create or upgrade the schema during
        // startup; the one session is then shared through getDaoSession.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void hasPhoto(boolean value) {
        hasPhoto = value;
    }

    public boolean isHasPhoto() {
        return hasPhoto;
    }

    public User getUserData() {
        // Only the id is filled in, from the stored "user_name" value.
        User data = new User();
        data.id = GaoJiJaoSharedPreferences.getValue("user_name");
        return data;
    }

    public SchoolInfo getSchoolInfo() {
        // Without a value set through setSchoolInfo, every call queries the database again,
        // because the loaded result is not stored in the field.
        if (schoolInfo == null) {
            return new SchoolInfoModel(daoSession.getSchoolInfoDao()).loadUsedSchoolInfo();
        }
        return schoolInfo;
    }

    public void setSchoolInfo(SchoolInfo schoolInfo) {
        this.schoolInfo = schoolInfo;
    }

    /**
     * 取消OkGo请求
     */
    public void cancelOkGo() {
        // Cancels requests already running and then those waiting in the dispatcher queue, so no
        // pending call completes afterwards.
        for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
            call.cancel();
        }
        for (Call call : OkGo.getInstance().getOkHttpClient().dispatcher().queuedCalls()) {
            call.cancel();
        }
    }

    /**
     * 检测登录状态
     *
     * @return true 已登陆
     */
    public boolean isLogin() {
        // All three stored values must be non-empty; removing any one of them, as clearAccountInfo
        // does, makes this false.
        return !TextUtils.isEmpty(
                GaoJiJaoSharedPreferences.getValue("user_name")) &&
                !TextUtils.isEmpty(
                        GaoJiJaoSharedPreferences.getValue("pass_word")) &&
                !TextUtils.isEmpty(
                        GaoJiJaoSharedPreferences.getValue("token"));
    }


    /**
     * 重新登录
     *
     * @param message 提示消息
     */
    public void reLogin(String message) {
        clearAccountInfo();
        Intent i = new Intent(BaseApplication.getInstance(), LoginActivity.class);
        // Starting from the application context needs NEW_TASK, and CLEAR_TASK removes every
        // existing activity, so the login screen becomes the only one left.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.putExtra("message_key", message);
        getInstance().startActivity(i);
    }

    /**
     * 清除账户信息
     */
    public void clearAccountInfo() {
        GaoJiJaoSharedPreferences.remove("user_name");
        GaoJiJaoSharedPreferences.remove("pass_word");
        GaoJiJaoSharedPreferences.remove("token");
        // Stored cookies are removed too, so later requests carry no previous session.
        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
    }

    /**
     * 初始化Activity 状态
     */
    private void initActivitiesState() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts started-but-not-stopped activities. A new activity starts before the old
                // one stops, so moving between screens never drops the count to zero.
                mActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mActivityCount--;
                // Example: A starts (1), B starts (2), A stops (1), B stops (0), and the flag is
                // set. Nothing in this class clears it again.
                if (mActivityCount == 0) {
                    isBackToFont = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
    public String base64Str;
    public boolean isPublicClass;
    public TabInfoBean appStarInfo;
}
