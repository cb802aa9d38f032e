package com.telnevan.gaojijiao.activity.cws;

import android.os.Bundle;

import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;
import com.telnevan.gaojijiao.courseware.CoursewarePlayHelper;
import com.telnevan.gaojijiao.courseware.LearnRecorder;
import com.telnevan.gaojijiao.courseware.NetWorkReceiver;
import com.telnevan.gaojijiao.courseware.OnNetChangeListener;

/**
 * 视频、html 和其它类型课件播放页的基类：读取 CoursewarePlayHelper 传入的参数，
 * 网络恢复时上传未同步的学习记录，关闭时退出课件
 */
public abstract class BaseCwPlayerActivity extends BaseActivity implements OnNetChangeListener {
    protected Courseware courseware;
    protected String classId;
    protected String itemId;
    protected LearnRecorder learnRecorder;
    private NetWorkReceiver netWorkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseware = (Courseware) getIntent().getSerializableExtra("courseware");
        classId = getIntent().getStringExtra("classId");
        itemId = getIntent().getStringExtra("courseware_item_id");
        learnRecorder = new LearnRecorder(courseware, itemId, getIntent().getIntExtra("last_play_time", 0));
        netWorkReceiver = new NetWorkReceiver();
        netWorkReceiver.initReceiver(this, this);
    }

    @Override
    protected void onDestroy() {
        netWorkReceiver.unRegisterReceiver(this);
        CoursewarePlayHelper.exitCourseware();
        super.onDestroy();
    }

    @Override
    public void onWifiConnected() {
        learnRecorder.sync();
    }

    @Override
    public void on3GConnected() {
        learnRecorder.sync();
    }

    @Override
    public void onWifiNotConnected() {
    }

    @Override
    public void onNotConnected() {
    }
}
