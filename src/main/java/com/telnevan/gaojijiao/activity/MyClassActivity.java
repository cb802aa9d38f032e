/*
 * Shows one class's learning modules (courseware, assignment, exam, answer) as swipeable tabs,
 * built from a serialized ClassData passed in the intent; with no ClassData it shows an
 * empty-state layout with a message instead. onCreate reads the intent extras first, then picks
 * the layout, sets the title and subscribes to bus events that close the screen. initView turns
 * each enabled module into a ClassModuleInfo page, adding one tab per page so tabs and pages stay
 * in step. The report flag also sets the application-wide public-class flag, read elsewhere
 * through the application singleton.
 */
package com.telnevan.gaojijiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.MyClassFragmentAdapter;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.bean.ClassData;
import com.telnevan.gaojijiao.bean.ClassModuleInfo;
import com.telnevan.gaojijiao.event.ClassCloseEvent;
import com.telnevan.gaojijiao.event.ForceSubmitEvent;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

//我的班级Activity
public class MyClassActivity extends BaseActivity {
    /**
     * These three views are only looked up in initView, so they stay null when the empty layout is
     * shown; onDestroy checks for that.
     */
    public TabLayout tab;//TabLayout
    public ViewPager viewPager;//ViewPager
    public Toolbar toolbar;
    /**
     * Default tab names from resources; indexes 0 to 3 are read and may be replaced by
     * server-supplied names, so the array must have at least four entries.
     */
    private String[] modules;//模块名称
    /**
     * Defaults to true when the SHOW_REPORT extra is absent; its inverse is stored as the
     * public-class flag.
     */
    private boolean showReport = true;//true显示报告 false不显示报告
    private ClassData mClassData;
    private MenuTextView menuReport;
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the layout choice, because a null mClassData decides between the module
        // layout and the empty layout.
        initParameter();

        if (mClassData != null) {
            setContentView(R.layout.activity_class_info);
            initView();
        } else {
            setContentView(R.layout.layout_empty_multistatus);
            MultiStatusLayout statusLayout = findViewById(R.id.multi_status_layout);
            statusLayout.showEmpty();
            ((TextView) statusLayout.findViewById(R.id.multi_status_layout_text_view_empty))
                    .setText("您没有模块可以学习!");
        }
        // With no class data the title is an empty string.
        setTitleAndBackspace(mClassData != null ? mClassData.name : "");

        // Both subscriptions are stored under this activity as key and released together by
        // unSubscribe(this) in onDestroy.
        initEvent();
    }

    /**
     * 事件
     */
    private void initEvent() {
        // A force-submit or class-close event posted anywhere in the app finishes this screen;
        // observeOn moves finish() onto the main thread.
        Subscription submitSubscription = RxBus.getDefault().toObserverable(ForceSubmitEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> finish());
        RxBus.getDefault().addSubscription(this, submitSubscription);
        Subscription closeSubscription = RxBus.getDefault().toObserverable(ClassCloseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> finish());
        RxBus.getDefault().addSubscription(this, closeSubscription);
    }

    /**
     * 初始化参数数据
     */
    private void initParameter() {
        mClassData = (ClassData) getIntent().getSerializableExtra("class_data");//班级数据类
        classId = getIntent().getStringExtra("classId");
        showReport = getIntent().getBooleanExtra("SHOW_REPORT", true);//是否显示报告
        // Example: SHOW_REPORT=false sets isPublicClass to true, and the report menu is then never
        // built.
        BaseApplication.getInstance().isPublicClass = !showReport;//是否是公开课
        modules = getResources().getStringArray(R.array.class_module_name);//模块名称
    }

    /**
     * 初始化View
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        tab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewPager);

        // The report menu appears only when reports are allowed and courseSource is one of three
        // values; the constants are on the left of equals, so a null courseSource just fails the
        // test.
        if (showReport && ("HXDD".equals(mClassData.courseSource) || "HXDD_CWS".equals(mClassData.courseSource) || "MOOC".equals(mClassData.courseSource))) {
            toolbar.inflateMenu(R.menu.menu_item);
            menuReport = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title","学习报告");
            // The report link is the study-report base path plus the class data id and the classId
            // extra; a missing classId is concatenated as the text "null".
            intent.putExtra("url", Urls.getBaseUrlPath(Urls.URL_STUDY_REPORT) +
                    "&id=" + mClassData.id + "&clid=" + classId);
            // The intent is built once and reused for every tap on the menu item.
            menuReport.setMenuTextView(getString(R.string.icon_exam),v -> {
                startActivity(intent);
            });
        }

        ArrayList<ClassModuleInfo> data = new ArrayList<>();//模块数据

        // Non-empty server names override the default module names at the same index.
        if (!TextUtils.isEmpty(mClassData.coursewareShowName)) modules[0] = mClassData.coursewareShowName;
        if (!TextUtils.isEmpty(mClassData.assignmentShowName)) modules[1] = mClassData.assignmentShowName;
        if (!TextUtils.isEmpty(mClassData.examShowName)) modules[2] = mClassData.examShowName;
        if (!TextUtils.isEmpty(mClassData.answerShowName)) modules[3] = mClassData.answerShowName;

        //课程
        if (mClassData.courseware) {
            data.add(new ClassModuleInfo(modules[0], mClassData.cUrl, 0, mClassData.courseSource,
                    mClassData.courseMessage, mClassData.courseTime, mClassData.faceConfig, mClassData.id,mClassData.CountDown,mClassData.moduleType));
            // A tab is added with every data.add, so the tab count equals the page count.
            tab.addTab(tab.newTab());
        } else if (!TextUtils.isEmpty(mClassData.coursewareOpenMessage)) {
            data.add(new ClassModuleInfo(modules[0], 4, mClassData.coursewareOpenMessage));
            tab.addTab(tab.newTab());
        }
        //作业
        if (mClassData.assignment) {
            data.add(new ClassModuleInfo(modules[1], mClassData.aUrl, 1, mClassData.jobCodeSource,
                    mClassData.jobCodeMessage, mClassData.jobTime, mClassData.faceConfig, mClassData.id,mClassData.CountDown,mClassData.moduleType));
            tab.addTab(tab.newTab());
        } else if (!TextUtils.isEmpty(mClassData.assignmentOpenMessage)) {
            data.add(new ClassModuleInfo(modules[1], 4, mClassData.assignmentOpenMessage));
            tab.addTab(tab.newTab());
        }
        //考试
        if (mClassData.exam) {
            // Exam and answer pages pass an empty source; the answer page also passes empty
            // message and time.
            data.add(new ClassModuleInfo(modules[2], mClassData.eUrl, 2, "",
                    mClassData.examMessage, mClassData.examTime, mClassData.faceConfig, mClassData.id,mClassData.CountDown,mClassData.moduleType));
            tab.addTab(tab.newTab());
        } else if (!TextUtils.isEmpty(mClassData.examOpenMessage)) {
            data.add(new ClassModuleInfo(modules[2], 4, mClassData.examOpenMessage));
            tab.addTab(tab.newTab());
        }
        //答案
        if (mClassData.answer) {
            data.add(new ClassModuleInfo(modules[3], mClassData.sUrl, 3, "", "",
                    "", mClassData.faceConfig, mClassData.id,mClassData.CountDown,mClassData.moduleType));
            tab.addTab(tab.newTab());
        } else if (!TextUtils.isEmpty(mClassData.answerOpenMessage)) {
            data.add(new ClassModuleInfo(modules[3], 4, mClassData.answerOpenMessage));
            tab.addTab(tab.newTab());
        }

        // Page order follows the order of data, which is always courseware, assignment, exam,
        // answer, minus any skipped module.
        viewPager.setAdapter(new MyClassFragmentAdapter(getSupportFragmentManager(), data));
        // The limit equals the page count, so all pages stay alive; with four pages none is
        // destroyed while swiping.
        viewPager.setOffscreenPageLimit(data.size());
        // Links tab selection and page swipes in both directions, with tab titles taken from the
        // adapter.
        tab.setupWithViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases both subscriptions made in initEvent so finished activities get no further
        // events.
        RxBus.getDefault().unSubscribe(this);//解除订阅

        // Null when the empty layout was used, since initView never ran.
        if (tab != null) {
            tab.removeAllTabs();
            tab.removeAllViews();
        }
        if (viewPager != null) viewPager.removeAllViews();
        if (modules != null) modules = null;
    }
}
