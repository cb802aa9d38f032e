/*
 * Shows the details of a makeup or retake item: a RetakeBean from the intent extra "data" supplies
 * the title and a list of tab models, each shown as one page through RetakeDetailsAdapter. Before
 * building the pages, each model's face-recognition config is given the bean's id. A class-close
 * or force-submit event on the bus finishes the screen, and the subscriptions are released in
 * onDestroy before the parent's teardown.
 */
package com.telnevan.gaojijiao.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.RetakeDetailsAdapter;
import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.bean.retake.RetakeBean;
import com.telnevan.gaojijiao.event.ClassCloseEvent;
import com.telnevan.gaojijiao.event.ForceSubmitEvent;
import com.telnevan.gaojijiao.utils.RxBus;
import com.google.android.material.tabs.TabLayout;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

//补考、重考详情
public class RetakeDetailsActivity extends BaseActivity {
    public TabLayout tab;//TabLayout
    public ViewPager viewPager;//ViewPager
    public Toolbar toolbar;
    /**
     * Null when the "data" extra is missing; initView then leaves the screen without title or
     * pages.
     */
    RetakeBean retakeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retake_details);
        retakeBean = (RetakeBean) getIntent().getSerializableExtra("data");
        initView();
        initEvent();
    }

    private void initView() {

        // Views are looked up before the early returns so onDestroy can clear them in every case.
        toolbar = findViewById(R.id.toolbar);
        tab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewPager);

        if (retakeBean == null) {
            return;
        }
        setTitleAndBackspace(retakeBean.name);

        // Without a model list the title is set but no tabs or pages are built.
        if (retakeBean.modelList==null){
            return;
        }
        for (RetakeBean.TabModel item : retakeBean.modelList) {
            tab.addTab(tab.newTab());
            // Each model's non-null faceConfig receives the parent bean's id; models without a
            // config are left as they are.
            if (item.faceConfig!=null){
                item.faceConfig.id=retakeBean.id;
            }
        }
        viewPager.setAdapter(new RetakeDetailsAdapter(getSupportFragmentManager(), retakeBean.modelList,retakeBean.id));
        // One page per model, and all of them stay alive while swiping.
        viewPager.setOffscreenPageLimit(retakeBean.modelList.size());
        tab.setupWithViewPager(viewPager);
    }

    /**
     * 事件
     */
    private void initEvent() {
        Subscription closeSubscription = RxBus.getDefault().toObserverable(ClassCloseEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> finish());
        RxBus.getDefault().addSubscription(this, closeSubscription);

        Subscription submitSubscription = RxBus.getDefault().toObserverable(ForceSubmitEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> finish());
        RxBus.getDefault().addSubscription(this, submitSubscription);
    }

    @Override
    protected void onDestroy() {

        // Subscriptions and views are cleared before super.onDestroy runs here.
        RxBus.getDefault().unSubscribe(this);//解除订阅

        if (tab != null) {
            tab.removeAllTabs();
            tab.removeAllViews();
        }
        if (viewPager != null) viewPager.removeAllViews();

        super.onDestroy();
    }
}
