/*
 * Main screen after login. It asks the server for the school's start info, stores that info in the
 * application, and then either sends the user to a payment or live screen or builds the tab
 * fragments and the bottom bar. After the tabs are built, it opens any queued web pages one at a
 * time, and then the face or phone check. The bottom bar indexes fragmentList directly, and both
 * are built from the same stored public-tab name, so their positions match. Tabs can also be
 * switched from elsewhere through a MainPageTabChangeEvent on RxBus. The chosen class id is saved
 * to preferences and used to ask for live-class reminders.
 */
package com.telnevan.gaojijiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseMainFragment;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.bean.LoginInfo;
import com.telnevan.gaojijiao.bean.TabInfoBean;
import com.telnevan.gaojijiao.event.MainPageTabChangeEvent;
import com.telnevan.gaojijiao.fragment.AccountFragment;
import com.telnevan.gaojijiao.fragment.ClassListFragment;
import com.telnevan.gaojijiao.fragment.EducationalFragment;
import com.telnevan.gaojijiao.fragment.PublicClassListFragment;
import com.telnevan.gaojijiao.fragment.RetakeFragment;
import com.telnevan.gaojijiao.kotlin.FocusActivity;
import com.telnevan.gaojijiao.kotlin.PaymentActivity;
import com.telnevan.gaojijiao.kotlin.PaymentDialogFragment;
import com.telnevan.gaojijiao.kotlin.face.FaceDetectionActivity;
import com.telnevan.gaojijiao.kotlin.live.LiveAlertDialogFragment;
import com.telnevan.gaojijiao.kotlin.live.MyLiveActivity;
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveClassBean;
import com.telnevan.gaojijiao.kotlin.logout.PhoneCheckActivity;
import com.telnevan.gaojijiao.kotlin.password.ChangePwdAlertDialogFragment;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.presenter.UpdateAppPresenter;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.utils.UserAgreementUtils;
import com.telnevan.gaojijiao.view.BottomBar;
import com.telnevan.gaojijiao.view.BottomBarTab;
import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements BaseMainFragment.OnBackToFirstListener {
    /**
     * Tab positions. SECOND is always the course tab, because the educational and course tabs are
     * always added first; the later positions shift when the optional public-class tab is present.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOUR = 3;
    public static final int FIVE = 4;
    /**
     * Same order as the bottom bar tabs, with 4 entries, or 5 when a public-class tab name is
     * stored. It stays empty until the start-info request returns and initView runs.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private BottomBar mBottomBar;
    /**
     * Kept in the saved instance state so the selected class survives recreation.
     */
    private ClassAndSemester.MajorClass majorClass;
    private EducationalFragment educationalFragment;
    private ClassAndSemester classAndSemester;

    static final String KEY_MAJOR_CLASS = "MajorClass";
    static final String KEY_CLASS_AND_SEMESTER = "ClassAndSemester";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (savedInstanceState != null) {
            classAndSemester = (ClassAndSemester) savedInstanceState
                    .getSerializable(KEY_CLASS_AND_SEMESTER);
            majorClass = (ClassAndSemester.MajorClass) savedInstanceState
                    .getSerializable(KEY_MAJOR_CLASS);
            // After recreation the manager has restored the old tabs; initFragments builds a new set
            // once the start info is in, so the restored ones are removed and the list stays empty.
            FragmentTransaction restoredTabs = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.getId() == R.id.fl_container) restoredTabs.remove(fragment);
            }
            restoredTabs.commitNow();
        }
        // Created before getTabName so the response callback can call initItem on it; the same
        // instance later becomes tab 0 in initFragments.
        educationalFragment = EducationalFragment.newInstance();
        // Tabs are built asynchronously from this request's callbacks, so mBottomBar stays null
        // until a response or failure arrives.
        getTabName();
        UpdateAppPresenter updateAppPresenter = new UpdateAppPresenter(this);
        updateAppPresenter.start(false);
        // The lambda is handed to the agreement dialog; when showDialog returns false, Umeng is
        // initialised here straight away instead.
        if (!UserAgreementUtils.showDialog(this, () -> BaseApplication.getInstance().initUmeng())) {
            BaseApplication.getInstance().initUmeng();
        }
        // The login result passed under "data"; a non-empty showMsg opens the change-password
        // dialog on top of the main screen.
        LoginInfo loginInfo = (LoginInfo) getIntent().getSerializableExtra("data");
        if (loginInfo != null) {
            if (!TextUtils.isEmpty(loginInfo.showMsg)) {
                ChangePwdAlertDialogFragment changePwdAlertDialogFragment = new ChangePwdAlertDialogFragment();
                changePwdAlertDialogFragment.setLoginInfo(loginInfo);
                changePwdAlertDialogFragment.newShow(getSupportFragmentManager());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the tab-change subscription that initEvent registered under this activity.
        RxBus.getDefault().unSubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are written back in onRestoreInstanceState as well as in onCreate, so they
        // are set again however the activity is rebuilt.
        outState.putSerializable(KEY_CLASS_AND_SEMESTER, classAndSemester);
        outState.putSerializable(KEY_MAJOR_CLASS, majorClass);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        classAndSemester = (ClassAndSemester) savedInstanceState
                .getSerializable(KEY_CLASS_AND_SEMESTER);
        majorClass = (ClassAndSemester.MajorClass) savedInstanceState
                .getSerializable(KEY_MAJOR_CLASS);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    /**
     * 获取标签名称
     */
    private void getTabName() {
        showLoadingDialog();
        // Posts the school's ename; the network call runs on the io scheduler and both callbacks
        // run on the main thread.
        OkGo.<BaseResponse<TabInfoBean>>post(Urls.getBaseUrlPath("/cnAPP/APPStartInfo.aspx"))
                .params("ename", BaseApplication.getInstance().getSchoolInfo().getEname())
                .getCall(new JsonConvert<BaseResponse<TabInfoBean>>() {
                }, RxAdapter.<TabInfoBean>create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appStarInfo -> {
                    disMissLoadingDialog();
                    // Stored in the application because showFaceAndPhone and showH5Dialog read it
                    // from there rather than from this callback.
                    BaseApplication.getInstance().appStarInfo = appStarInfo;
                    if (educationalFragment != null) {
                        educationalFragment.initItem();
                    }
                    // 是否显示缴费页面
                    if (appStarInfo.IsAlterFeePage == 1) {
                        // An empty message goes straight to the payment screen and closes this
                        // one; a message shows a dialog instead. Neither fee branch builds the
                        // tabs.
                        if (TextUtils.isEmpty(appStarInfo.AlterFeeMessage)) {
                            Intent intent = new Intent(MainActivity.this, PaymentActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            PaymentDialogFragment paymentDialogFragment = new PaymentDialogFragment();
                            paymentDialogFragment.setMessage(appStarInfo.AlterFeeMessage);
                            paymentDialogFragment.show(getFragmentManager(), null);
                        }
                    } else {
                        //是否需要打开直播页面
                        if (appStarInfo.IsAlterZBPage == 1) {
                            Intent intent = new Intent(MainActivity.this, MyLiveActivity.class);
                            intent.putExtra("isNewStudent", true);
                            startActivity(intent);
                            finish();
                        } else {
                            // The names are saved before initView because initFragments and
                            // initBottomBar read them back from preferences.
                            GaoJiJaoSharedPreferences.saveValue("KEY_TAB_INFO", appStarInfo.BKModuleName);
                            GaoJiJaoSharedPreferences.saveValue("KEY_PUBLIC_CLASS_TAB_NAME", appStarInfo.ShowSZKName);
                            initView();
                            // 显示h5弹框
                            showH5Dialog();
                        }
                    }
                    // Runs after every success branch, including those that already called
                    // finish().
                    showFaceAndPhone();
                }, e -> {
                    disMissLoadingDialog();
                    // On failure a default retake tab label is stored. The public-class name is
                    // not touched, so any value saved by an earlier run still adds that tab in
                    // both the fragment list and the bar.
                    GaoJiJaoSharedPreferences.saveValue("KEY_TAB_INFO", "我的补考*");
                    if (educationalFragment != null) {
                        educationalFragment.initItem();
                    }
                    initView();
                });
    }

    private void showFaceAndPhone() {
        // Face matching takes precedence, so at most one of the two screens is opened. Only called
        // after appStarInfo has been set.
        if ("1".equals(BaseApplication.getInstance().appStarInfo.IsAlterFaceMatch)) {
            Intent intent = new Intent(this, FaceDetectionActivity.class);
            startActivity(intent);
        } else if ("1".equals(BaseApplication.getInstance().appStarInfo.IsAlterPhone)) {
            Intent intent = new Intent(this, PhoneCheckActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 显示h5弹框
     */
    private void showH5Dialog() {
        // Opens only the first URL and removes it from the list. Each RESULT_OK for request 66
        // calls this again, so with three URLs and OK each time, three pages open in turn. Any
        // other result stops the chain.
        if (BaseApplication.getInstance().appStarInfo != null && BaseApplication.getInstance().appStarInfo.AlterURL != null && BaseApplication.getInstance().appStarInfo.AlterURL.size() > 0) {
            Intent intent = new Intent(this, FocusActivity.class);
            intent.putExtra("url", BaseApplication.getInstance().appStarInfo.AlterURL.get(0));
            startActivityForResult(intent, 66);
            BaseApplication.getInstance().appStarInfo.AlterURL.remove(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 66) {
            showH5Dialog();
        }
    }

    /**
     * Order matters: the bar's listener indexes fragmentList, so the fragments must exist before
     * tabs can be selected, and events are subscribed last.
     */
    private void initView() {
        initFragments();
        initBottomBar();
        initEvent();
    }

    private void initBottomBar() {
        mBottomBar = findViewById(R.id.bottomBar);
        // Tabs are added in the same order as initFragments. With a public-class name there are 5
        // tabs and retake is at 3; without it there are 4 tabs and retake is at 2.
        mBottomBar.addItem(new BottomBarTab(this, R.mipmap.ic_educational, getString(R.string.educational)))
                .addItem(new BottomBarTab(this, R.mipmap.icon_study, getString(R.string.course_page)));
        String publicTabName = GaoJiJaoSharedPreferences.getValue("KEY_PUBLIC_CLASS_TAB_NAME");
        if (!TextUtils.isEmpty(publicTabName)) {
            mBottomBar.addItem(new BottomBarTab(this, R.mipmap.ic_public_class, publicTabName));
        }
        mBottomBar.addItem(new BottomBarTab(this, R.mipmap.icon_retake, GaoJiJaoSharedPreferences.getValue("KEY_TAB_INFO")))
                .addItem(new BottomBarTab(this, R.mipmap.icon_account, getString(R.string.account_page)));
        // Matches the SECOND start index given to loadMultipleRootFragment, so the highlighted tab
        // and the shown fragment agree.
        mBottomBar.setCurrentItem(SECOND);
        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the newly selected root fragment and hides the previous one; both
                // positions index fragmentList.
                showHideFragment((SupportFragment) fragmentList.get(position), (SupportFragment) fragmentList.get(prePosition));
            }

            @Override
            public void onTabUnselected(int position) {
            }

            @Override
            public void onTabReselected(int position) {
                SupportFragment currentFragment = (SupportFragment) fragmentList.get(position);
                if (!currentFragment.isAdded()) {
                    return;
                }
                // Only the course and account tabs are popped back to their own root child, and
                // only when their child stack is deeper than one entry. Other tabs ignore a
                // reselect.
                final int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();
                if (count > 1) {
                    if (currentFragment instanceof ClassListFragment) {
                        currentFragment.popToChild(ClassListFragment.class, false);
                    } else if (currentFragment instanceof AccountFragment) {
                        currentFragment.popToChild(AccountFragment.class, false);
                    }
                }
            }
        });
    }

    private void initFragments() {
        String publicTabName = GaoJiJaoSharedPreferences.getValue("KEY_PUBLIC_CLASS_TAB_NAME");
        fragmentList.add(educationalFragment);
        fragmentList.add(ClassListFragment.newInstance());
        if (!TextUtils.isEmpty(publicTabName)) {
            fragmentList.add(PublicClassListFragment.newInstance(publicTabName));
        }
        fragmentList.add(RetakeFragment.newInstance());
        fragmentList.add(AccountFragment.newInstance(getString(R.string.account_page), Urls.getBaseUrlPath(Urls.URL_STUDENT_INFO)));
        SupportFragment[] fragments = new SupportFragment[fragmentList.size()];
        fragmentList.toArray(fragments);
        // Registers every tab root in fl_container and shows the course tab first.
        loadMultipleRootFragment(R.id.fl_container, SECOND, fragments);
    }

    private void initEvent() {
        Subscription subscription = RxBus.getDefault()
                .toObserverable(MainPageTabChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MainPageTabChangeEvent>() {
                    @Override
                    public void call(MainPageTabChangeEvent mainPageTabChangeEvent) {
                        //使用handler延时切换tab
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // PAGE_INDEX_MY always selects the last tab, the account tab.
                                if (mainPageTabChangeEvent.pageIndex == MainPageTabChangeEvent.PAGE_INDEX_MY) {
                                    mBottomBar.setCurrentItem(fragmentList.size() - 1);
                                } else {

                                    //防止角标越界
                                    if (mainPageTabChangeEvent.pageIndex >= fragmentList.size()) {
                                        // Out-of-range indices are clamped before use. With 4
                                        // tabs, an index of 7 becomes 3 and an index of -2 becomes
                                        // 0. The event object itself is changed.
                                        mainPageTabChangeEvent.pageIndex = fragmentList.size() - 1;
                                    }
                                    if (mainPageTabChangeEvent.pageIndex < 0) {
                                        mainPageTabChangeEvent.pageIndex = 0;
                                    }

                                    mBottomBar.setCurrentItem(mainPageTabChangeEvent.pageIndex);
                                }
                            }
                        }, 300);
                    }
                });
        // Registered under this activity so the unSubscribe call in onDestroy releases it.
        RxBus.getDefault().addSubscription(this, subscription);
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public void onBackToFirstFragment() {
        // The bar is null until initView runs, for example before the start info arrives or after
        // the payment or live branches.
        if (mBottomBar != null) {
            mBottomBar.setCurrentItem(SECOND);
        }
    }

    public ClassAndSemester.MajorClass getMajorClass() {
        return majorClass;
    }

    public void setMajorClass(ClassAndSemester.MajorClass majorClass) {
        this.majorClass = majorClass;
        // The class id is saved before getLiveAlert runs because that method reads it back from
        // preferences. A null majorClass would fail on the classid field.
        GaoJiJaoSharedPreferences.saveValue("KEY_CLASS_ID", majorClass.classid + "");
        getLiveAlert();
    }

    public ClassAndSemester getClassAndSemester() {
        return classAndSemester;
    }

    public void setClassAndSemester(ClassAndSemester classAndSemester) {
        this.classAndSemester = classAndSemester;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the flag is set, the live-reminder request runs again and the flag is cleared, so
        // each return to the foreground triggers one request.
        if (BaseApplication.getInstance().isBackToFont) {
            getLiveAlert();
            BaseApplication.getInstance().isBackToFont = false;
        }
    }

    /**
     * 直播弹框
     */
    private void showLiveDialog(MyLiveClassBean data) {
        LiveAlertDialogFragment liveAlertDialogFragment = new LiveAlertDialogFragment();
        liveAlertDialogFragment.setMyLiveClassBean(data);
        liveAlertDialogFragment.newShow(getSupportFragmentManager());
    }

    /**
     * @desc 调用直播提醒接口
     */
    private void getLiveAlert() {
        String classId = GaoJiJaoSharedPreferences.getValue("KEY_CLASS_ID");
        // Failures are ignored. A non-null result is tagged with the class id used in the request
        // and shown in the live dialog.
        OkGo.<BaseResponse<MyLiveClassBean>>get(Urls.getBaseUrlPath("/cnApp/DirectBroadcastRemind.aspx"))
                .params("clid", classId)
                .getCall(new JsonConvert<BaseResponse<MyLiveClassBean>>() {
                }, RxAdapter.<MyLiveClassBean>create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean != null) {
                        bean.setClassId(classId);
                        showLiveDialog(bean);
                    }
                }, e -> {
                });
    }
}
