/*
 * Shared base for courseware player screens. onCreate reads the courseware, ids and last play time
 * from the intent into a LearnRecorder and registers a network receiver. Web-page courseware times
 * each page with openPage and then countPage. The page record is saved on pause or when another
 * page opens, and timing restarts on resume. A regained wifi or mobile connection calls sync on
 * the recorder.
 */
package com.telnevan.gaojijiao.activity.cws;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.telnevan.gaojijiao.base.BaseActivity;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;
import com.telnevan.gaojijiao.courseware.CoursewarePlayHelper;
import com.telnevan.gaojijiao.courseware.LearnRecorder;
import com.telnevan.gaojijiao.courseware.NetWorkReceiver;
import com.telnevan.gaojijiao.courseware.OnNetChangeListener;

/**
 * 视频、html 和其它类型课件播放页的基类：读取 CoursewarePlayHelper 传入的参数，网页类课件的页面计时，
 * 网络恢复时上传未同步的学习记录，关闭时退出课件
 */
public abstract class BaseCwPlayerActivity extends BaseActivity implements OnNetChangeListener {
    protected Courseware courseware;
    protected String classId;
    protected String itemId;
    protected LearnRecorder learnRecorder;
    private NetWorkReceiver netWorkReceiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean pageOpen;
    private int pageSeconds;
    private int pageDuration;
    private final Runnable pageTick = new Runnable() {
        @Override
        public void run() {
            // Counting continues from the page's resume position, so a page reopened at 40 s
            // passes 41, 42 and so on to tick.
            learnRecorder.tick(++pageSeconds, pageDuration);
            handler.postDelayed(this, 1000);
        }
    };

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

    /**
     * 网页类课件换到条目 scoId：先存下前一页的记录，从续播位置起为这一页计时；duration 为它的时长（秒），0 为显示过即完成
     */
    protected void openPage(String scoId, int duration) {
        // The previous page is saved before the new scoId's values overwrite its fields.
        stopPage();
        learnRecorder.start(scoId);
        pageSeconds = learnRecorder.startPosition(scoId);
        pageDuration = duration;
        pageOpen = true;
    }

    /**
     * 页面显示期间每秒计一次学习时长
     */
    protected void countPage() {
        // Removing any pending tick first keeps repeated calls from running two timers at once.
        handler.removeCallbacks(pageTick);
        handler.postDelayed(pageTick, 1000);
    }

    private void stopPage() {
        handler.removeCallbacks(pageTick);
        // Nothing is saved before the first openPage, when no page is being timed.
        if (pageOpen) learnRecorder.save(pageSeconds, pageDuration);
    }

    @Override
    protected void onPause() {
        stopPage();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pageOpen) countPage();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(pageTick);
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
