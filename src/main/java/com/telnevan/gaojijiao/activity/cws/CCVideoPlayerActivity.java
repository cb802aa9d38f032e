/*
 * Hosts a VideoPlayerStandard above a catalog/introduction pager and plays whichever catalog item
 * arrives as a VideoPlayEvent on the RxBus. startPlay saves the current item, loads the new item's
 * resume position and its quiz markers from that point on, and starts the player. The player
 * listener feeds progress to the LearnRecorder, saves when playback stops, and pauses at a reached
 * quiz marker to show the exam. The exam dialog callbacks then show the analysis, resume playback
 * or go back to the quiz.
 */
package com.telnevan.gaojijiao.activity.cws;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.edu.videoplayer_lib.DWMediaManager;
import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;
import com.edu.videoplayer_lib.player.VideoPlayerStandard;
import com.edu.videoplayer_lib.util.ConfigUtils;
import com.google.android.material.tabs.TabLayout;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoCwTag;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoInfo;
import com.telnevan.gaojijiao.courseware.ExamDialog;
import com.telnevan.gaojijiao.courseware.ExamPaperManager;
import com.telnevan.gaojijiao.courseware.ExamParseDialog;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.event.cws.VideoPlayEvent;
import com.telnevan.gaojijiao.fragment.cws.IntroduceFragment;
import com.telnevan.gaojijiao.fragment.cws.VideoCatalogFragment;
import com.telnevan.gaojijiao.utils.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 视频（CC）课件播放页：上面播放，下面是目录和简介；目录由 VideoCatalogFragment 加载并选出要播放的条目。
 * 播到条目中带测验的标记时暂停并弹出测验，答完给出解析
 */
public class CCVideoPlayerActivity extends BaseCwPlayerActivity implements ExamDialog.OnJsListener, ExamParseDialog.Callback {
    private static final String RXBUS_EVENT_TYPE = "CCVideoPlayerActivityBus";
    private VideoPlayerStandard videoPlayer;
    private String playingItemId;
    private ExamPaperManager examPaperManager;
    /**
     * 正在播放的条目里还没弹出过的测验标记
     */
    private final List<VideoCwTag> quizTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cc_video_player);
        setTitleAndBackspace(courseware.tenantCoursewareName);
        examPaperManager = new ExamPaperManager(this, this, this);

        videoPlayer = new VideoPlayerStandard(this);
        ((FrameLayout) findViewById(R.id.video_container)).addView(videoPlayer,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoPlayer.setOnPlayListener(new AbsVideoPlayer.OnPlayListener() {
            @Override
            public void onStateChange(int state) {
                if (state == AbsVideoPlayer.CURRENT_STATE_PAUSE || state == AbsVideoPlayer.CURRENT_STATE_ERROR
                        || state == AbsVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
                    // setState updates currentState before it calls the listener, so on
                    // AUTO_COMPLETE saveRecord already sees the completion and stores position 0.
                    saveRecord();
                }
            }

            @Override
            public void onProgress(long position, long duration) {
                // Milliseconds become whole seconds: 61500 ms is passed as 61.
                learnRecorder.tick((int) (position / 1000), (int) (duration / 1000));
                for (VideoCwTag tag : quizTags) {
                    // tag.time is compared with the position in milliseconds. Each tag is removed
                    // before the pause, so it fires only once until the item is started again, and
                    // break ends the loop right after the removal.
                    if (position >= tag.time) {
                        quizTags.remove(tag);
                        videoPlayer.pause();
                        examPaperManager.showExamDialog(tag);
                        break;
                    }
                }
            }
        });

        final Fragment[] pages = {
                VideoCatalogFragment.newInstance(classId, String.valueOf(courseware.tenantCoursewareId), itemId),
                IntroduceFragment.newInstance(courseware)};
        final String[] titles = {"目录", "简介"};
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab)).setupWithViewPager(viewPager);

        // Observed on the main thread because startPlay changes views; addSubscription ties the
        // subscription to this activity, so onDestroy can drop it with unSubscribe.
        RxBus.getDefault().addSubscription(this, RxBus.getDefault().toObserverable(VideoPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startPlay));
        RxBus.getDefault().addSubscription(this, RxBus.getDefault().toObserverable(NetworkErrorEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Only network errors tagged with this screen's event type show a toast; other
                    // errors on the shared bus are ignored.
                    if (RXBUS_EVENT_TYPE.equals(event.eventType)) showToast(R.string.load_error_msg);
                }));
    }

    /**
     * 播放目录条目；离线时没有视频信息，不能播放
     */
    public void startPlay(VideoPlayEvent event) {
        if (event.catalogItem == null) return;
        VideoInfo.UrlBean info = event.videoInfo == null ? null : event.videoInfo.url;
        if (info == null || TextUtils.isEmpty(info.url)) {
            showToast("网络不可用，无法播放视频");
            return;
        }
        // A repeat event for the loaded item is ignored unless the player is back in NORMAL, so
        // selecting the playing entry again doesn't restart it.
        if (event.catalogItem.id.equals(playingItemId) && videoPlayer.currentState != AbsVideoPlayer.CURRENT_STATE_NORMAL) {
            return;
        }
        // The outgoing item's position is saved before playingItemId changes, while the player
        // still reports its time.
        saveRecord();
        playingItemId = event.catalogItem.id;
        learnRecorder.start(playingItemId);
        // Resume positions come in seconds and the player takes milliseconds: 75 becomes 75000.
        // Quiz tags before that point are skipped, so quizzes already passed don't appear again on
        // resume.
        int startPosition = learnRecorder.startPosition(playingItemId) * 1000;
        quizTags.clear();
        if (event.catalogItem.tags != null) {
            for (VideoCwTag tag : event.catalogItem.tags) {
                if (!TextUtils.isEmpty(tag.quizId) && tag.time >= startPosition) quizTags.add(tag);
            }
        }
        // 不是网址时是 CC 视频的编号，由 CC 播放器按账号取流
        boolean isCC = !info.url.startsWith("http");
        // For a CC video id, the account and API key go into DWMediaManager's static fields before
        // setUp and startVideo.
        if (isCC) {
            DWMediaManager.USER_ID = info.userId;
            DWMediaManager.API_KEY = ConfigUtils.API_KEY;
        }
        videoPlayer.setUp(info.url, null, AbsVideoPlayer.SCREEN_LAYOUT_NORMAL,
                startPosition, event.catalogItem.title, isCC);
        videoPlayer.startVideo();
    }

    /**
     * 测验页提交的答案：{"qType":…,"answer":"A,B"}，与正确答案比对后显示解析
     */
    @Override
    public void setQTypeAndUserAnswer(String data) {
        runOnUiThread(() -> {
            // Plain string equality: "A,B" matches only if the stored answer has the same order
            // and format. An empty answer gives NONE.
            String answer = JSON.parseObject(data).getString("answer");
            int isRight = TextUtils.isEmpty(answer) ? ExamParseDialog.NONE
                    : answer.equals(examPaperManager.currentExamRightAnswer) ? ExamParseDialog.RIGHT : ExamParseDialog.ERRER;
            examPaperManager.showExamParseDialog(isRight, answer);
        });
    }

    @Override
    public void onOKClick(View view) {
        examPaperManager.hideExamParseDialog();
        examPaperManager.hideExamDialog();
        // resume acts only from PAUSE, which is where the quiz left the player.
        videoPlayer.resume();
    }

    /**
     * 取消：回到测验重新作答
     */
    @Override
    public void onCancelClick(View view) {
        examPaperManager.hideExamParseDialog();
        examPaperManager.letExamDialogGoBack();
    }

    private void saveRecord() {
        // 播完的条目下次从头播放
        boolean completed = videoPlayer.currentState == AbsVideoPlayer.CURRENT_STATE_AUTO_COMPLETE;
        // Before playback has started both getters return 0, so an early save stores 0 and 0.
        learnRecorder.save(completed ? 0 : (int) (videoPlayer.getCurrentPosition() / 1000),
                (int) (videoPlayer.getDuration() / 1000));
    }

    @Override
    protected void onPause() {
        // This also triggers saveRecord through the PAUSE state change, but only if the player was
        // PLAYING.
        videoPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unSubscribe(this);
        // The record is saved before completeAll, so the position is read before the players are
        // completed.
        saveRecord();
        VideoPlayerManager.completeAll();
        super.onDestroy();
    }
}
