/*
 * Plays FLV courseware whose catalog is XML. Once the player service binds, it loads the catalog,
 * pairs each item with its resource by refId, and plays the requested item or else the first one
 * that has a resource. Playing fetches that resource's cue-point XML, resolves the FLV address and
 * hands it to the PlayTasker with the resume position. The progress callback updates labels and
 * the seek bar, switches the WebView to the latest url cue reached, and feeds the LearnRecorder.
 */
package com.telnevan.gaojijiao.activity.cws;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.my_study.cws.Courseware;
import com.telnevan.gaojijiao.bean.my_study.cws.CuePoint;
import com.telnevan.gaojijiao.bean.my_study.cws.FlashCatalog;
import com.telnevan.gaojijiao.bean.my_study.cws.FlashCatalogItem;
import com.telnevan.gaojijiao.bean.my_study.cws.FlashCatalogRes;
import com.telnevan.gaojijiao.bean.my_study.cws.FlashResource;
import com.telnevan.gaojijiao.bean.my_study.cws.FlvCoreCuePoint;
import com.telnevan.gaojijiao.courseware.CoursewareCatalogParse;
import com.telnevan.gaojijiao.courseware.CoursewarePlayHelper;
import com.telnevan.gaojijiao.courseware.FlvCatalogDialog;
import com.telnevan.gaojijiao.courseware.LearnRecorder;
import com.telnevan.gaojijiao.courseware.OnIjkPlayerListener;
import com.telnevan.gaojijiao.courseware.OnResponseListener;
import com.telnevan.gaojijiao.event.cws.FlvPlayEvent;
import com.telnevan.gaojijiao.service.IjkPlayerService;
import com.telnevan.gaojijiao.utils.RxBus;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import rx.android.schedulers.AndroidSchedulers;

/**
 * flv 课件播放页：音频在 IjkPlayerService 里播放，按描点切换讲义页面
 */
public class FlvCwPlayerActivity extends BaseFlvPlayerActivity {
    private Courseware courseware;
    private String classId;
    private String itemId;
    private LearnRecorder learnRecorder;
    private String baseUrl;
    /**
     * One entry per catalog item, in catalog order, including items with no matching resource; the
     * catalog dialog receives this list.
     */
    private final List<FlashCatalogRes> catalog = new ArrayList<>();
    /**
     * play() compares against this by reference to ignore repeat selections and to drop stale
     * cue-point responses.
     */
    private FlashCatalogRes playingRes;
    private String resourceUrl;
    /**
     * Null until the playing item's XML arrives, which also holds off slide switching in between.
     */
    private List<CuePoint> cuePoints;
    private String slideUrl;

    private WebView webView;
    private ImageView playView;
    private TextView titleView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flv_cw_player);
        courseware = (Courseware) getIntent().getSerializableExtra("courseware");
        classId = getIntent().getStringExtra("classId");
        itemId = getIntent().getStringExtra("courseware_item_id");
        learnRecorder = new LearnRecorder(courseware, itemId, getIntent().getIntExtra("last_play_time", 0));
        setTitleAndBackspace(courseware.tenantCoursewareName);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        titleView = findViewById(R.id.text);
        currentTimeView = findViewById(R.id.current_time);
        totalTimeView = findViewById(R.id.total_time);
        playView = findViewById(R.id.play);
        playView.setOnClickListener(v -> {
            // Taps before the service binds do nothing.
            if (playTasker == null) return;
            if (playTasker.isPlaying()) {
                playTasker.pauseAudio();
            } else {
                playTasker.startAudio();
            }
        });
        seekBar = findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Same 0–1000 scale as the bar: a release at 500 on a 300000 ms track seeks to
                // 150000 ms.
                if (playTasker != null) playTasker.seekTo(playTasker.getDuration() * seekBar.getProgress() / 1000);
            }
        });
        findViewById(R.id.catalog).setOnClickListener(v -> showCatalog());

        RxBus.getDefault().addSubscription(this, RxBus.getDefault().toObserverable(FlvPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> play(event.catalogRes)));

        showLoadingDialog();
        doBindService();
    }

    @Override
    protected void onServiceConnected(IjkPlayerService.PlayTasker playTasker) {
        playTasker.setOnIjkPlayerListener(new OnIjkPlayerListener() {
            @Override
            public void onStartAudio() {
                playView.setImageResource(R.mipmap.audio_pause);
                // Starting playback also restarts the inactivity timer that dispatchTouchEvent
                // restarts.
                startTimerTask();
            }

            @Override
            public void onPauseAudio() {
                playView.setImageResource(R.mipmap.audio_play);
                saveRecord(false);
            }

            @Override
            public void onStopAudio() {
                playView.setImageResource(R.mipmap.audio_play);
                cancleTimerTask();
                // A stop counts as finishing the item, while a pause keeps its position.
                saveRecord(true);
            }
        });
        playTasker.setOnProgressListener(this::onProgress);
        CoursewarePlayHelper.loadCatalog(courseware, learnRecorder, new OnResponseListener<String>() {
            @Override
            public void onSuccess(String xml, String base) {
                baseUrl = base;
                // The XML string is turned back into UTF-8 bytes because the parser reads a
                // stream.
                FlashCatalog flashCatalog = CoursewareCatalogParse.parseFlashCatalog(
                        new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
                FlashCatalogRes first = null;
                if (flashCatalog.flashCataItems != null) {
                    for (FlashCatalogItem item : flashCatalog.flashCataItems) {
                        FlashCatalogRes res = new FlashCatalogRes();
                        res.item = item;
                        if (flashCatalog.flashRes != null && !TextUtils.isEmpty(item.refId)) {
                            for (FlashResource resource : flashCatalog.flashRes) {
                                // There is no break, so if several resources share the id, the
                                // last one wins.
                                if (item.refId.equals(resource.id)) res.res = resource;
                            }
                        }
                        catalog.add(res);
                        // The first item with a resource is the default, and an item whose id
                        // equals itemId replaces it. With items A, B and C and itemId B, B plays;
                        // with an unknown itemId, A plays.
                        if (res.res != null && (first == null || item.id.equals(itemId))) first = res;
                    }
                }
                // An empty catalog, or one without resources, ends loading with a toast and plays
                // nothing.
                if (first == null) {
                    disMissLoadingDialog();
                    showToast("课件目录为空");
                } else {
                    play(first);
                }
            }

            @Override
            public void onErrer(String errer) {
                disMissLoadingDialog();
                showToast(errer);
            }
        });
    }

    /**
     * 取条目的描点 xml，按其中的音频地址从续播位置开始播放
     */
    private void play(final FlashCatalogRes res) {
        // Ignores null entries, items without a resource, the item already playing, and calls made
        // before the service binds.
        if (res == null || res.res == null || res == playingRes || playTasker == null) return;
        // Saves the outgoing item's position before playingRes switches.
        saveRecord(false);
        playingRes = res;
        titleView.setText(res.item.title);
        // Clearing the cue points and the current slide keeps progress ticks from showing the old
        // item's pages while the new XML loads.
        cuePoints = null;
        slideUrl = null;
        learnRecorder.start(res.item.id);
        resourceUrl = resolve(baseUrl, res.res.href);
        showLoadingDialog();
        CoursewarePlayHelper.getCacheText(resourceUrl, resourceUrl, new OnResponseListener<String>() {
            @Override
            public void onSuccess(String xml, String msg) {
                // A response for an item that is no longer selected is dropped, so a slow fetch
                // can't start the wrong audio.
                if (res != playingRes || playTasker == null) return;
                FlvCoreCuePoint cuePoint = CoursewareCatalogParse.parseFLVCoreCuePoint(
                        new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
                if (cuePoint == null || TextUtils.isEmpty(cuePoint.flvUrl)) {
                    disMissLoadingDialog();
                    showToast("课件资源为空");
                    return;
                }
                cuePoints = cuePoint.items;
                // The FLV address is resolved against the cue-point file, not the catalog base.
                res.flvUrl = resolve(resourceUrl, cuePoint.flvUrl);
                // Resume seconds become milliseconds: 120 starts at 120000.
                playTasker.play(res.flvUrl, learnRecorder.startPosition(res.item.id) * 1000L);
            }

            @Override
            public void onErrer(String errer) {
                disMissLoadingDialog();
                showToast(errer);
            }
        }, null);
    }

    /**
     * 每秒一次：刷新进度，到了新的讲义描点就换页，并计学习时长
     */
    private void onProgress(long position, long duration) {
        currentTimeView.setText(DateUtils.formatElapsedTime(position / 1000));
        totalTimeView.setText(DateUtils.formatElapsedTime(duration / 1000));
        seekBar.setProgress(duration > 0 ? (int) (position * 1000 / duration) : 0);
        if (cuePoints != null) {
            String url = null;
            for (CuePoint point : cuePoints) {
                // Each url cue whose start time has passed overwrites url, so the last such entry
                // in list order wins. With cues at 0, 30000 and 60000 ms and position 45000, the
                // 30000 page shows.
                if ("url".equals(point.parameterName) && point.startTime <= position) url = point.parameterValue;
            }
            // Loading only on change stops the same slide from reloading every second.
            if (url != null && !url.equals(slideUrl)) {
                slideUrl = url;
                webView.loadUrl(resolve(resourceUrl, url));
            }
        }
        learnRecorder.tick((int) (position / 1000), (int) (duration / 1000));
    }

    private void showCatalog() {
        if (playingRes == null) return;
        FlvCatalogDialog dialog = FlvCatalogDialog.newInstance(classId, String.valueOf(courseware.tenantCoursewareId), catalog);
        dialog.setCurCatalogItem(playingRes);
        dialog.show(getSupportFragmentManager(), "catalog");
    }

    /**
     * completed：播完的条目下次从头播放
     */
    private void saveRecord(boolean completed) {
        // Does nothing before the service binds; otherwise it stores seconds, so 95400 ms is saved
        // as 95.
        if (playTasker == null) return;
        learnRecorder.save(completed ? 0 : (int) (playTasker.getCurrentPosition() / 1000), (int) (playTasker.getDuration() / 1000));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 有操作就重新计时，15分钟无操作才暂停
        if (playTasker != null && playTasker.isPlaying()) startTimerTask();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onWifiConnected() {
        learnRecorder.sync();
    }

    @Override
    public void on3GConnected() {
        // Calls through to the base class first, unlike onWifiConnected.
        super.on3GConnected();
        learnRecorder.sync();
    }

    @Override
    protected void onDestroy() {
        isFlvExit = true;
        RxBus.getDefault().unSubscribe(this);
        saveRecord(false);
        CoursewarePlayHelper.exitCourseware();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Resolves path against base the way links resolve: base .../res/a.xml with path pages/1.html
     * gives .../res/pages/1.html, and an absolute path replaces the base entirely. With no base, a
     * base that won't parse or a path that can't be resolved, the path comes back unchanged.
     */
    private static String resolve(String base, String path) {
        HttpUrl url = base == null ? null : HttpUrl.parse(base);
        HttpUrl resolved = url == null ? null : url.resolve(path);
        return resolved == null ? path : resolved.toString();
    }
}
