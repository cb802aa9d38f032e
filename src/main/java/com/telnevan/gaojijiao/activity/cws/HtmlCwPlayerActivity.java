/*
 * Plays an HTML courseware one catalog page at a time in a WebView. onCreate fetches the catalog
 * XML through CoursewarePlayHelper.loadCatalog, parses it into items and plays a starting page.
 * Any HtmlPlayEvent on RxBus also feeds play(). play() calls the inherited openPage before
 * fetching a page and countPage only after its HTML is loaded. playingItem is the shared marker
 * that both skips repeat selections and drops stale page responses.
 */
package com.telnevan.gaojijiao.activity.cws;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.my_study.cws.HtmlCatalogItem;
import com.telnevan.gaojijiao.bean.my_study.cws.HtmlCwCatalog;
import com.telnevan.gaojijiao.courseware.CoursewareCatalogParse;
import com.telnevan.gaojijiao.courseware.CoursewarePlayHelper;
import com.telnevan.gaojijiao.courseware.HtmlCatalogDialog;
import com.telnevan.gaojijiao.courseware.OnResponseListener;
import com.telnevan.gaojijiao.event.cws.HtmlPlayEvent;
import com.telnevan.gaojijiao.utils.RxBus;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * html 课件播放页：按目录逐页显示课件页面，页面显示期间计学习时长
 */
public class HtmlCwPlayerActivity extends BaseCwPlayerActivity {
    private WebView webView;
    private TextView titleView;
    private final List<HtmlCatalogItem> items = new ArrayList<>();
    private HtmlCatalogItem playingItem;
    private String baseUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_cw_player);
        setTitleAndBackspace(courseware.tenantCoursewareName);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        titleView = findViewById(R.id.text);
        findViewById(R.id.catalog).setOnClickListener(v -> showCatalog());

        // Delivered on the main thread because play() updates the title view and the WebView.
        RxBus.getDefault().addSubscription(this, RxBus.getDefault().toObserverable(HtmlPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> play(event.item)));

        showLoadingDialog();
        CoursewarePlayHelper.loadCatalog(courseware, learnRecorder, new OnResponseListener<String>() {
            @Override
            public void onSuccess(String xml, String base) {
                disMissLoadingDialog();
                baseUrl = base;
                HtmlCwCatalog catalog = CoursewareCatalogParse.parseHtmlCwCatalog(
                        new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
                // A catalog with no coursewareCata leaves items empty, which ends in the
                // empty-catalog toast below and makes showCatalog do nothing.
                if (catalog.coursewareCata != null) items.addAll(catalog.coursewareCata);
                HtmlCatalogItem first = null;
                for (HtmlCatalogItem item : items) {
                    // Items without an href are skipped. The first playable item is taken, then
                    // any later playable item whose id equals itemId replaces it. For example, A
                    // (href), B (no href), C (href, id equal to itemId) yields C; with no id
                    // match, A stays.
                    if (!TextUtils.isEmpty(item.href) && (first == null || item.id.equals(itemId))) first = item;
                }
                if (first == null) {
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

    private void play(final HtmlCatalogItem item) {
        // Reselecting the current item is ignored, so its page is not fetched again and openPage
        // is not called twice for it.
        if (item == null || item == playingItem) return;
        openPage(item.id, duration(item));
        playingItem = item;
        titleView.setText(item.title);
        // Hrefs are relative to the base returned with the catalog, e.g. a base ending in a slash
        // followed by "p1.html". With no base, the href is used as is.
        final String url = baseUrl == null ? item.href : baseUrl + item.href;
        CoursewarePlayHelper.getCacheText(url, url, new OnResponseListener<String>() {
            @Override
            public void onSuccess(String html, String msg) {
                // Drops the response if another item was chosen while this page loaded, or if the
                // activity is closing, so only the page actually shown is counted.
                if (item != playingItem || isFinishing()) return;
                // The page URL serves as the base URL, so relative links and resources inside the
                // cached HTML resolve against the page's own location.
                webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
                countPage();
            }

            @Override
            public void onErrer(String errer) {
                showToast(errer);
            }
        }, null);
    }

    private void showCatalog() {
        if (items.isEmpty()) return;
        HtmlCatalogDialog dialog = HtmlCatalogDialog.newInstance(classId, String.valueOf(courseware.tenantCoursewareId), items);
        if (playingItem != null) dialog.setIsPlayItemId(playingItem.id);
        dialog.show(getSupportFragmentManager(), "catalog");
    }

    /**
     * 目录里带起止时间的条目按这段时长算完成，其它页面显示过即完成
     */
    private int duration(HtmlCatalogItem item) {
        // Example: startTime 10 and endTime 70 give 60; equal or reversed times give 0.
        return item.endTime > item.startTime ? (int) (item.endTime - item.startTime) : 0;
    }

    @Override
    protected void onDestroy() {
        // Unsubscribed first so a late HtmlPlayEvent cannot reach play() and the destroyed
        // WebView.
        RxBus.getDefault().unSubscribe(this);
        webView.destroy();
        super.onDestroy();
    }
}
