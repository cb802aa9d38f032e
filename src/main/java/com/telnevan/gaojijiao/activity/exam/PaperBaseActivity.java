/*
 * Parses an exam paper's HTML with Jsoup into question groups, a flat list of top-level questions
 * and an id map, then shows one question at a time in two WebViews: the main view for a simple
 * question or a compound question's stem, and a second view for the current sub-question. Arrow
 * taps, horizontal swipes and the answer card all end in setWebViewContent, which wraps the stored
 * fragment in a fixed head with an init script and records the shown question in curQuestion and
 * the sub index in subPosition. A WebViewClient serves resources under scope from files under
 * dirName, fetching and caching missing ones, and hands mp3/m4a links to a MediaPlayer whose
 * progress a one-second Timer copies into a floating bar. InitWvParams has to run after the views
 * are bound, and parseQuestionGroup before any show or navigation call, because both depend on
 * qList, qMap and headHtml. Subclasses supply the answer-card grid adapter and may override the
 * isPad, startPic and checkSubmitPaper hooks.
 */
package com.telnevan.gaojijiao.activity.exam;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.LongSparseArray;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.exam.QuestionGroup;
import com.telnevan.gaojijiao.bean.exam.QuestionInfo;
import com.telnevan.gaojijiao.model.ErrorModel;
import com.telnevan.gaojijiao.utils.DensityUtils;
import com.telnevan.gaojijiao.utils.FileUtils;
import com.telnevan.gaojijiao.utils.NetUtils;
import com.telnevan.gaojijiao.utils.SDCardUtils;
import com.telnevan.gaojijiao.utils.ScreenUtils;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.view.FloatDragLayout;
import com.telnevan.gaojijiao.view.exam.MyGridView;
import com.telnevan.gaojijiao.view.exam.SplitView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * State shared by the methods below is the parsed question data, curQuestion with subPosition, the
 * textarea and sub_complex flags set for each shown question, and a single MediaPlayer with its
 * update Timer.
 */
public abstract class PaperBaseActivity extends ExamBaseActivity {
    protected static final String SUB_LINE_COLOR = "#DDDDDD";
    protected static final String TV_SUB_TITLE_TEXT_COLOR = "#d5d5d5";
    /**
     * Regex patterns whose capture group matches the path prefix in front of paper.css in a
     * stylesheet link and in front of paper.js in a script tag.
     */
    protected static String replaceCss = "<link href=\"(.+)/paper.css\" rel=\"stylesheet\" type=\"text/css\">";
    protected static String replaceJs = "<script src=\"(.+)/paper.js\" type=\"text/javascript\"></script>";
    /**
     * Holds top-level questions only, in paper order. parseQuestionGroup sets each question's
     * position to its index here, so qList.get(q.getPosition()) returns q, and prev/next
     * navigation depends on that.
     */
    protected List<QuestionInfo> qList;
    /**
     * Keyed by question id and filled during parsing with both top-level questions and
     * sub-questions.
     */
    protected LongSparseArray<QuestionInfo> qMap;
    protected ImageView imgSubContentPre, imgSubContentNext, imgContentPre, imgContentNext;
    protected SplitView mSplitView;
    protected FloatDragLayout layout_float;
    /**
     * Created for each played file in startMediaPlayer and released in resetTimer; it is null
     * until the first playback.
     */
    private MediaPlayer mMediaPlayer;
    private Timer mUpdateTimer;
    /**
     * Local root for cached paper resources, set in InitWvParams. Local paths are built by
     * appending the part of a URL after scope to it, so it must be set before any page loads.
     */
    String dirName;
    private SimpleDateFormat dateFormat;
    int contentLength;
    /**
     * Set in InitWvParams to half of mSplitView's width and height at that moment, so both are 0
     * if the view has not been laid out yet.
     */
    float cX, cY;
    String images;
    protected String paperHtml; //原始的html，用于下载附件
    protected String paperUrl; //重新赋值的url，用于显示
    protected String jsessionId;
    protected List<QuestionGroup> qGroups;
    protected QuestionInfo curQuestion;
    protected String currentAttachQuestionId;
    /**
     * True while a compound question is shown. save and the layout code then target wv_subContent
     * instead of wv_examContent.
     */
    protected boolean sub_complex;//题内小题
    protected TextView tv_subBar;
    /**
     * Set for each shown question when its generated HTML contains ui-question-textarea. When
     * true, arrow taps and swipes first deal with the keyboard and call save.
     */
    protected boolean textarea;
    protected PopupWindow qDialog;
    protected WebView wv_examContent, wv_subContent;
    protected String jsName = "file:///android_asset/scripts/paper_cellphone.js";
    protected String cssName = "file:///android_asset/paper/paper_cellphone.css";
    /**
     * save makes the extra __OnKeybordHidden call only when this is positive; it starts at -1.
     */
    protected int top_2 = -1;
    private int subSize = 0; // 当前大题的所有小题数量
    private int subPosition = 0; // 当前小题索引
    protected String headHtml;
    /**
     * URL prefix of the paper's server. It is stripped from resource URLs to map them into
     * dirName, and its host is compared before a clicked link is loaded.
     */
    protected String scope;
    protected String jquery = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/jquery-3.6.0.min.js\"></script>";
    protected String ASCIIMathML = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/ASCIIMathML.js\"></script>";
    protected String jquery_mobile = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/jquery.mobile-1.4.5.min.js\"></script>";
    protected String paper_cellphone = "<script type=\"text/javascript\" src=\"file:///android_asset/scripts/paper_cellphone.js\"></script>";
    protected String paper_cellphone_css = "<link href=\"file:///android_asset/paper/paper_cellphone.css\" rel=\"stylesheet\" type=\"text/css\"/>";
    /**
     * Fixed head pieces joined by replaceHeadHtml, so every generated page loads the phone
     * stylesheet, jQuery, the paper script and ASCIIMathML from the app assets.
     */
    protected String HEAD_HTML = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"> \n<title></title> ";
    protected ImageView iv_play;
    protected TextView tv_all_show;
    protected SeekBar seekbar;
    protected TextView tv_play;
    /**
     * Counts every non-compound question parsed, sub-questions included, because parseQuestionInfo
     * recurses into subs. It is not reset between parses.
     */
    protected int qsNum = 0;
    protected boolean isEnterFormNav = false; //是否从题号导航栏进入当前小题
    /**
     * Keyed by top-level question position. An entry equal to false makes the show and navigation
     * methods call startPic for that position; a missing entry or true skips the call.
     */
    protected SparseArray<Boolean> pic_map = new SparseArray<>();

    /**
     * Set to the current time on each successful previous or next move.
     */
    protected long lastAnswerTime = 0;

    @Override
    protected void onResume() {
        // Replaces the clipboard with empty plain text on each resume, so text copied before the
        // activity resumed is no longer there to paste. Errors are ignored.
        super.onResume();
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("", "");
            clipboard.setPrimaryClip(clipData);
        } catch (Exception e) {

        }
    }

    /**
     * 网页的alert以Toast显示
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        // Shows the page's alert message as a toast and confirms the JsResult so the script
        // continues. Returning true keeps WebView from showing its own dialog.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            try {
                ToastUtils.showToastInUIQueue(message);
                result.confirm();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Turns off JavaScript in both content views, skipping any view that is not bound yet.
     */
    protected void setJavaScriptEnabled2False() {
        if (null != wv_examContent) {
            wv_examContent.getSettings().setJavaScriptEnabled(false);
        }

        if (null != wv_subContent) {
            wv_subContent.getSettings().setJavaScriptEnabled(false);
        }
    }

    /**
     * 屏幕方向变化时，重设内容区域的布局参数
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Runs on the UI thread. With the sub bar hidden, the main view fills its parent. For a
        // compound question, the sub view gets MATCH_PARENT parameters, and both orientations get
        // the same values.
        super.onConfigurationChanged(newConfig);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != tv_subBar) {
                    if (tv_subBar.getVisibility() == View.GONE) {
                        wv_examContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        if (sub_complex) {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                wv_subContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                wv_subContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * 初始化webview参数，以及切换题目和播放音频的监听
     */
    @SuppressLint({"JavascriptInterface", "ClickableViewAccessibility"})
    protected void InitWvParams() {
        //大题加载的webview
        wv_examContent.clearCache(true);
        // Both WebViews get the same setup: no zoom controls, JavaScript on, cache-first loading,
        // the shared chrome and view clients, this activity reachable from page scripts as
        // __ExamIns, mixed content allowed on API 21 and up, and long clicks consumed so the
        // default long-press handling does not run.
        wv_examContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        {
            wv_examContent.getSettings().setBuiltInZoomControls(false);
        }
        wv_examContent.getSettings().setJavaScriptEnabled(true);
        wv_examContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_examContent.setWebChromeClient(webChromeClient);
        wv_examContent.setWebViewClient(webViewClient);
        wv_examContent.resumeTimers();
        wv_examContent.addJavascriptInterface(this, "__ExamIns");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_examContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv_examContent.setOnLongClickListener(v -> true);
        wv_examContent.setLongClickable(false);

        //大题中的小题加载的webview
        wv_subContent.clearCache(true);
        // The sub-question view is set up the same way, because either view can hold the question
        // being answered.
        wv_subContent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        {
            wv_subContent.getSettings().setBuiltInZoomControls(false);
        }
        wv_subContent.getSettings().setJavaScriptEnabled(true);
        wv_subContent.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wv_subContent.setWebChromeClient(webChromeClient);
        wv_subContent.setWebViewClient(webViewClient);
        wv_subContent.resumeTimers();
        wv_subContent.addJavascriptInterface(this, "__ExamIns");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv_subContent.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv_subContent.setOnLongClickListener(v -> true);
        wv_subContent.setLongClickable(false);

        // Must be set before startMediaPlayer runs, since the seek listener and the timer format
        // playback positions with it; "mm:ss" turns 75000 ms into 01:15.
        dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        cX = (mSplitView.getWidth()) / 2f;
        cY = (mSplitView.getHeight()) / 2f;
        // On tablets the arrow buttons are hidden and no swipe listeners are attached, so neither
        // buttons nor swipes change the question from here.
        if (isPad()) {
            imgContentPre.setVisibility(View.GONE);
            imgContentNext.setVisibility(View.GONE);
            imgSubContentPre.setVisibility(View.GONE);
            imgSubContentNext.setVisibility(View.GONE);
            jsName = "paper_tablet.js";
            cssName = "paper_tablet.css";
        } else {
            //点击上下按钮切换题目，同时关闭键盘。
            imgContentPre.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //触摸关闭输入法
                    if (textarea) {
                        // With a textarea on the page, a tap while the keyboard is up only hides
                        // the keyboard and saves, then returns without moving. A tap while the
                        // keyboard is down saves and then moves.
                        boolean isKeyboard = isSHowKeyboard();
                        if (isKeyboard) {
                            // 强制隐藏Android输入法窗口 ,关闭软键盘
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            save();
                            return;
                        } else {
                            save();
                        }
                    }
                    showPrevQuestion(true);
                }
            });
            // Works like the previous button: the keyboard check and save come first, then
            // showNextQuestion.
            imgContentNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //触摸关闭输入法
                    if (textarea) {
                        boolean isKeyboard = isSHowKeyboard();
                        if (isKeyboard) {
                            // 强制隐藏Android输入法窗口 ,关闭软键盘
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            save();
                            return;
                        } else {
                            save();
                        }
                    }
                    showNextQuestion(true);
                }
            });
            //左右滑动切换上一题和下一题
            {
                // Swipe detection on ACTION_UP: the horizontal travel from the down point must
                // exceed threshold and be larger than the vertical travel. For example, down at
                // (400, 300) and up at (600, 350) gives 600−400 = 200 > 150 and 200 − 50 > 0, so a
                // rightward swipe shows the previous question; up at (200, 350) gives −200 and
                // shows the next question.
                wv_examContent.setOnTouchListener(new View.OnTouchListener() {
                    private float downX, downY;
                    private float X, Y;
                    private int threshold = 150;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        float x, y;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                X = Math.abs(downX);
                                Y = Math.abs(downY);
                                break;
                            case MotionEvent.ACTION_UP:
                                x = event.getX();
                                y = event.getY();
                                x = Math.abs(x);
                                y = Math.abs(y);
                                float xx = Math.abs(x - X); // 得到x方向绝对值
                                float yy = Math.abs(Y - y);// 获得y方向绝对值
                                if (x - X > threshold && xx - yy > 0) {
                                    // Same keyboard rule as the arrow buttons: if the keyboard was
                                    // up, the swipe only hides it and saves.
                                    if (textarea) {
                                        boolean isKeyboard = isSHowKeyboard();
                                        if (isKeyboard) {
                                            // 强制隐藏Android输入法窗口 ,关闭软键盘
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                            save();
                                            return false;
                                        } else {
                                            save();
                                        }
                                    }
                                    showPrevQuestion(true);
                                    return false;
                                } else if (x - X < (0 - threshold) && xx - yy > 0) {
                                    if (textarea) {
                                        boolean isKeyboard = isSHowKeyboard();
                                        if (isKeyboard) {
                                            // 强制隐藏Android输入法窗口 ,关闭软键盘
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                            save();
                                            return false;
                                        } else {
                                            save();
                                        }
                                    }
                                    showNextQuestion(true);
                                    return false;
                                }
                                break;
                            default:
                                break;
                        }
                        // Returning false passes every event on to the WebView, so scrolling and
                        // taps inside the page keep working.
                        return false;
                    }
                });

                // The sub-question view gets the same swipe handling, so a swipe there also calls
                // showPrevQuestion or showNextQuestion with isSub true and steps through
                // sub-questions first.
                wv_subContent.setOnTouchListener(new View.OnTouchListener() {
                    private float downX, downY;
                    private float X, Y;
                    private int threshold = 150;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        float x, y;
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getX();
                                downY = event.getY();
                                X = Math.abs(downX);
                                Y = Math.abs(downY);
                                break;
                            case MotionEvent.ACTION_UP:
                                x = event.getX();
                                y = event.getY();
                                x = Math.abs(x);
                                y = Math.abs(y);
                                float xx = Math.abs(x - X); // 得到x方向绝对值
                                float yy = Math.abs(Y - y);// 获得y方向绝对值
                                if (x - X > threshold && xx - yy > 0) {
                                    if (textarea) {
                                        boolean isKeyboard = isSHowKeyboard();
                                        if (isKeyboard) {
                                            // 强制隐藏Android输入法窗口 ,关闭软键盘
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                            save();
                                            return false;
                                        } else {
                                            save();
                                        }
                                    }
                                    showPrevQuestion(true);
                                    return false;
                                } else if (x - X < (0 - threshold) && xx - yy > 0) {
                                    if (textarea) {
                                        boolean isKeyboard = isSHowKeyboard();
                                        if (isKeyboard) {
                                            // 强制隐藏Android输入法窗口 ,关闭软键盘
                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                                            save();
                                            return false;
                                        } else {
                                            save();
                                        }
                                    }
                                    showNextQuestion(true);
                                    return false;
                                }
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });
            }
        }
        dirName = SDCardUtils.SDPath(this, "exam");


        //播放音频
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the current player and swaps the button icon: audio_pause is shown while
                // playing and audio_play while paused.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    iv_play.setImageResource(R.mipmap.audio_play);
                    mMediaPlayer.pause();
                } else {
                    iv_play.setImageResource(R.mipmap.audio_pause);
                    mMediaPlayer.start();
                }
            }
        });
    }

    /**
     * Hook for tablet layouts. It returns false here, so the phone arrows and swipe handlers are
     * installed and onPageFinished may maximize the main pane.
     */
    protected boolean isPad() {
        return false;
    }

    /**
     * 退出webview的时候通过js获取webview的内容并且保存
     */
    public void save() {
        // The page functions are called in the view that holds the answer fields: the sub view for
        // compound questions, otherwise the main view.
        if (sub_complex) {
            if (wv_subContent != null) {
                wv_subContent.loadUrl("javascript:lose_focus()");
                if (top_2 > 0) {
                    wv_subContent.loadUrl("javascript:__OnKeybordHidden()");
                }
            }
        } else {
            if (wv_examContent != null) {
                wv_examContent.loadUrl("javascript:lose_focus()");
                if (top_2 > 0) {
                    wv_examContent.loadUrl("javascript:__OnKeybordHidden()");
                }
            }
        }
    }


    /**
     * 解析所有题目组
     */
    protected void parseQuestionGroup(String paperHtml) {
        try {
            // The paper's own head is replaced by the fixed asset head from replaceHeadHtml, and
            // every question page reuses the result in headHtml.
            Document document = Jsoup.parse(paperHtml);
            Element elHead = document.head();
            headHtml = replaceHeadHtml(elHead.html());
            Elements elementList = document.select("div.ui-question-group");
            qGroups = new ArrayList<>();
            qList = new ArrayList<>();
            qMap = new LongSparseArray<>();
            // index runs across all groups, so positions are global. With groups of 3 and 2
            // questions, the second group's questions get positions 3 and 4.
            int index = 0;
            for (Element elQuestionGroup : elementList) {
                QuestionGroup group = new QuestionGroup();
                // Each group needs a .ui-question-group-title element. Without one, first() yields
                // null and the whole parse ends in the catch block.
                Element elTitle = elQuestionGroup.select(".ui-question-group-title").first();
                group.setTitle(elTitle.text());
                Elements elQuestionList = elQuestionGroup.select(".ui-question-independency");
                String bt = "<b>" + group.getTitle() + "</b></br>";
                if (elQuestionList != null && elQuestionList.size() > 0) {
                    ArrayList<QuestionInfo> questions = new ArrayList<>();
                    for (int i = 0; i < elQuestionList.size(); i++) {
                        QuestionInfo info = parseQuestionInfo(elQuestionList.get(i));
                        info.setPosition(index);
                        questions.add(info);
                        // Only the first question of each group carries the group title, in bold
                        // before its content, so the title appears once while paging through the
                        // group.
                        if (0 == i) {
                            //给每个大题头部添加大题组追加题目标题，如填空题等
                            info.setContent(bt + info.getContent());
                        }
                        qList.add(info);
                        // qMap is created above because it must exist before parseQuestionInfo
                        // runs; compound questions add their sub-questions to it.
                        qMap.put(info.getId(), info);
                        index++;
                    }
                    group.setQuestions(questions);
                }
                qGroups.add(group);
            }
        } catch (Exception e) {
            ToastUtils.showToastInUIQueue("解析失败");
            ErrorModel errorModel = new ErrorModel();
            errorModel.sendException(e.getMessage());
        }
    }

    /**
     * 解析题目
     */
    protected QuestionInfo parseQuestionInfo(Element elQuestion) {
        // Drops the first two characters of the id attribute and parses the rest as a long; for
        // example, "xx1024" gives 1024. A non-numeric remainder throws and stops the caller's
        // parse.
        String id = elQuestion.attr("id").substring(2);
        boolean complex = elQuestion.hasClass("ui-question-4");//复合题，题中题
        boolean tableQuestion = elQuestion.hasClass("ui-question-3"); //表格式填空题，无题头

        String content;
        // Every question element must contain a .ui-question-serial-no element; its text becomes
        // the label.
        String label = elQuestion.select(".ui-question-serial-no").first().text();
        QuestionInfo info = new QuestionInfo(Long.parseLong(id), label, complex, tableQuestion);

        // A compound question stores only its title block as content, and each sub-question keeps
        // its own markup. A simple question stores its whole outer HTML.
        if (complex) {
            content = elQuestion.select(".ui-question-title").first().outerHtml();
            //复合题，子题解析
            Elements elSubQuestionList = elQuestion.select(".ui-question-sub");
            if (elSubQuestionList != null && elSubQuestionList.size() > 0) {
                ArrayList<QuestionInfo> subQuestions = new ArrayList<>();
                for (int i = 0; i < elSubQuestionList.size(); i++) {
                    QuestionInfo subInfo = parseQuestionInfo(elSubQuestionList.get(i));
                    // Sub-question positions restart at 0 within each parent. They are indexes
                    // into the parent's subs list, not into qList.
                    subInfo.setPosition(i);
                    subInfo.setParent(info);
                    String subLabel = subInfo.getLabel();
                    // A sub label keeps only the text after its last dot, wrapped in parentheses:
                    // "3.2" becomes "(2)". A label without a dot, such as "5", becomes "(5)"
                    // because lastIndexOf returns −1.
                    subInfo.setLabel("(" + (subLabel.substring(subLabel.lastIndexOf(".") + 1)) + ")");
                    subQuestions.add(subInfo);
                    qMap.put(subInfo.getId(), subInfo);
                }
                info.setSubs(subQuestions);
            }
        } else {
            qsNum++;
            content = elQuestion.outerHtml();
        }
        info.setContent(content);
        return info;
    }

    /**
     * 1、显示第一道题
     * 2、根据题号跳转小题，若复合题，从第一道小题开始，切换大题
     */
    protected void showQuestion(QuestionInfo question) {
        // A sub-question argument is swapped for its parent, with subPosition set to the sub's
        // index. isEnterFormNav then makes setWebViewContent re-split the panes even when that
        // parent is already shown.
        if (question != null) {
            QuestionInfo parent;
            if (null != question.getParent()) {
                //切换到小题上，刷新大题
                parent = question.getParent();
                //从题号导航进入
                subPosition = question.getPosition();
                isEnterFormNav = true;
                question = parent;
            } else {
                subPosition = 0;
            }
            setWebViewContent(paperUrl, question);
            // startPic runs only when pic_map holds false for this position.
            if (null != pic_map && pic_map.get(question.getPosition()) != null && !pic_map.get(question.getPosition())) {
                startPic(question.getPosition());
            }

        } else {
            // With no question given, the first entry of qList is shown, so qList must hold at
            // least one question.
            setWebViewContent(paperUrl, qList.get(0));
            if (null != pic_map && pic_map.get(qList.get(0).getPosition()) != null && !pic_map.get(qList.get(0).getPosition())) {
                startPic(qList.get(0).getPosition());
            }
        }
    }

    protected void showPrevQuestion(boolean isSub) {
        showPrevQuestion2(isSub);
    }

    public void showPrevQuestion2(boolean isSub) {
        if (curQuestion != null) {
            QuestionInfo question = null;
            // Inside a compound question with isSub true, a step back stays on the same parent and
            // only lowers subPosition. Otherwise it moves to the previous top-level question and
            // resets subPosition to 0, so that question opens at its first sub-question.
            if (isSub
                    && curQuestion.isComplex()
                    && subPosition > 0) {
                //小题当前处于第二位，点击后跳到第一位
                subPosition--;
                question = curQuestion;
            } else {
                if (curQuestion.getPosition() > 0) {
                    question = qList.get(curQuestion.getPosition() - 1);
                    subPosition = 0;
                }
            }
            // question stays null at the first question when there is no earlier sub-question, and
            // then only a toast is shown.
            if (question == null) {
                ToastUtils.showToast("已经是第一道题目");
            } else {
                lastAnswerTime = System.currentTimeMillis();
                setWebViewContent(paperUrl, question);
                if (null != pic_map && pic_map.get(question.getPosition()) != null && !pic_map.get(question.getPosition())) {
                    startPic(question.getPosition());
                }
            }
        }
    }

    protected void showNextQuestion(boolean isSub) {
        showNextQuestion2(isSub);
    }

    public void showNextQuestion2(boolean isSub) {
        if (curQuestion != null) {
            QuestionInfo question = null;
            // size is decremented to the last valid index before the comparison. With 5 questions
            // and curQuestion at position 3, 3 < 4 moves to qList.get(4); at position 4 nothing is
            // found and the end-of-list toast appears.
            int size = qList.size();
            List<QuestionInfo> subs = curQuestion.getSubs();
            // With isSub false, even a compound question jumps straight to the next top-level
            // question.
            if (isSub && subs != null) {
                int subSize = curQuestion.getSubs().size();
                // Moves through the sub-questions before leaving the parent. With 3 subs,
                // subPosition 0 and 1 advance, and at 2 the call moves on to the next top-level
                // question.
                if (subPosition < subSize - 1) {
                    //小题当前处于倒第二位，点击后跳到倒第一位
                    subPosition++;
                    question = curQuestion;
                } else {
                    size--;
                    if (curQuestion.getPosition() < size) {
                        question = qList.get(curQuestion.getPosition() + 1);
                        subPosition = 0;
                    }
                }
            } else {
                size--;
                if (curQuestion.getPosition() < size) {
                    question = qList.get(curQuestion.getPosition() + 1);
                    subPosition = 0;
                }
            }
            if (question == null) {
                ToastUtils.showToast("已经是最后一道题目");
            } else {
                lastAnswerTime = System.currentTimeMillis();
                setWebViewContent(paperUrl, question);
                if (null != pic_map && pic_map.get(question.getPosition()) != null && !pic_map.get(question.getPosition())) {
                    startPic(question.getPosition());
                }
            }
        }
    }

    /**
     * Hook with an empty body here, called for pic_map positions marked false.
     */
    protected void startPic(int position) {
    }

    /**
     * 根据题目设置上下按钮和webview的内容
     */
    protected void setWebViewContent(final String paperUrl, QuestionInfo question) {
        if (question == null)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Arrow visibility follows the position in qList. The previous arrow is hidden on
                // the first question and the next arrow on the last, unless the last question is
                // compound with sub-questions after subPosition, in which case next stays visible.
                // A one-question paper hides both.
                if (qList.size() > 1) {
                    if (question.getPosition() == 0) {
                        imgContentPre.setVisibility(View.GONE);
                        imgContentNext.setVisibility(View.VISIBLE);
                    } else if (question.getPosition() == qList.size() - 1) {
                        imgContentPre.setVisibility(View.VISIBLE);
                        imgContentNext.setVisibility(View.GONE);

                        if (question.isComplex()) {
                            if (subPosition >= 0 && null != question.getSubs()) {
                                subSize = question.getSubs().size();
                                if (subPosition < subSize - 1) {
                                    imgContentNext.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                    } else {
                        imgContentPre.setVisibility(View.VISIBLE);
                        imgContentNext.setVisibility(View.VISIBLE);
                    }

                } else {
                    imgContentPre.setVisibility(View.GONE);
                    imgContentNext.setVisibility(View.GONE);
                }
            }
        });

        // Compound path: the parent's title goes to the main view and the selected sub-question to
        // the sub view. subPosition must be within the parent's subs list, otherwise get throws.
        if (question.isComplex() && subPosition >= 0 && null != question.getSubs()) {
            sub_complex = question.isComplex();
            QuestionInfo subQuestion = question.getSubs().get(subPosition);
            String contentHtml = getHtmlWithHeadAndJS(true, question.getContent());
            String subHtml = getHtmlWithHeadAndJS(false, subQuestion.getContent());
            currentAttachQuestionId = subQuestion.getId() + "";
            // textarea is taken from the sub-question's page only, because answers for compound
            // questions are typed there.
            if (subHtml.indexOf("ui-question-textarea") > 0) {
                textarea = true;
            } else {
                textarea = false;
            }
            boolean isSameQuestion = false;
            // curQuestion still holds the previously shown question here, since it is reassigned
            // at the end of this method. A match means only the sub view needs reloading.
            if (curQuestion != null && curQuestion.getPosition() == question.getPosition()) {
                isSameQuestion = true;
            } else {
                if (null != question.getSubs()) {
                    // subSize is refreshed only when switching to a different parent. It feeds the
                    // total in tv_subBar's counter.
                    subSize = question.getSubs().size();
                }

            }

            mSplitView.isSame = isSameQuestion;
            boolean finalIsSameQuestion = isSameQuestion;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == wv_examContent || null == wv_subContent) {
                        return;
                    }


                    //隐藏小题区域的上下按钮
                    imgSubContentPre.setVisibility(View.GONE);
                    imgSubContentNext.setVisibility(View.GONE);

                    tv_subBar.setVisibility(View.VISIBLE);
                    wv_subContent.setVisibility(View.VISIBLE);
                    // Entering from the answer card always re-splits the panes, and reloads the
                    // main view only for a different parent. Otherwise the split and the main
                    // reload happen together and only when the parent changes, so the pane split
                    // is left alone while paging through one parent's sub-questions.
                    if (isEnterFormNav) {
                        mSplitView.halfContent(tv_subBar.getLayoutParams().height);
                        if (!finalIsSameQuestion) {
                            wv_examContent.loadDataWithBaseURL(paperUrl, contentHtml, "text/html", "UTF-8", null);
                        }
                    } else {
                        if (!finalIsSameQuestion) {
                            mSplitView.halfContent(tv_subBar.getLayoutParams().height);
                            wv_examContent.loadDataWithBaseURL(paperUrl, contentHtml, "text/html", "UTF-8", null);
                        }
                    }
                    // For example, subPosition 1 of 4 sub-questions reads 2/4.
                    tv_subBar.setText(Html.fromHtml("查看小题<font color=\"@android:color/holo_orange_dark\">" + (subPosition + 1) + "</font>/" + subSize + "<font color='red'> (可上下拖动)</font>"));

                    // The sub view is reloaded on every call, even for the same parent.
                    wv_subContent.loadDataWithBaseURL(paperUrl, subHtml, "text/html", "UTF-8", null);
                }
            });

            // Audio stops only when the parent id changes, so a clip keeps playing across that
            // parent's sub-questions.
            if (null != curQuestion) {
                if (curQuestion.getId() != question.getId()) {
                    stopMediaPlayer();
                }
            }
        } else {
            // Simple question: the main view takes the whole split area, and the sub view and its
            // bar are hidden.
            sub_complex = false;
            String contentHtml = getHtmlWithHeadAndJS(false, question.getContent());
            if (contentHtml.indexOf("ui-question-textarea") > 0) {
                textarea = true;
            } else {
                textarea = false;
            }
            currentAttachQuestionId = question.getId() + "";

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == wv_examContent)
                        return;

                    mSplitView.maximizePrimaryContent(0);
                    wv_examContent.loadDataWithBaseURL(paperUrl, contentHtml, "text/html", "UTF-8", null);
                    wv_subContent.setVisibility(View.GONE);
                    tv_subBar.setVisibility(View.GONE);
                }
            });

            // Any playback stops when a simple question is shown, including when the same one is
            // shown again.
            stopMediaPlayer();
            //非复合题
        }
        // Assigning the question last lets the comparisons above see the previous one.
        // isEnterFormNav applies to this call only.
        curQuestion = question;
        isEnterFormNav = false;
    }

    /**
     * 停止音频播放并隐藏播放浮层
     */
    private void stopMediaPlayer() {
        // Stops the player but does not release it; release happens in resetTimer. The time text
        // is cleared and the float bar is hidden only when a player exists.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            tv_play.setText("");
            layout_float.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps a stored fragment in a page with headHtml and a ready handler that calls
     * __Exam_PaperInit, which needs the jQuery that headHtml loads. complex=true adds the html
     * element and a ui-question-4 container, so a compound stem gets the same classes it had in
     * the full paper.
     */
    protected String getHtmlWithHeadAndJS(boolean complex, String content) {
        String htmlWithJS;
        if (complex) {
            htmlWithJS = "<html><head>" + headHtml + "</head><body>" +
                    "<div class=\"ui-paper-wrapper\"><div class=\"ui-question ui-question-independency ui-question-4\">" +
                    content +
                    "</div></div>" +
                    "<script type=\"text/javascript\">(function(){$(document).ready(function(){__Exam_PaperInit();});})();</script>" +
                    "</body></html>";
        } else {
            htmlWithJS = "<head>" + headHtml + "</head><body>" +
                    "<div class=\"ui-paper-wrapper\">" +
                    content +
                    "</div>" +
                    "<script type=\"text/javascript\">(function(){$(document).ready(function(){__Exam_PaperInit();});})();</script>" +
                    "</body>";
        }
        return htmlWithJS;
    }

    /**
     * Same wrapping as getHtmlWithHeadAndJS but without the init script, and with no html element
     * in either case.
     */
    protected String getHtmlWithHead(boolean complex, String content) {
        String html;
        if (complex) {
            html = "<head>" + headHtml + "</head><body>" +
                    "<div class=\"ui-paper-wrapper\"><div class=\"ui-question ui-question-independency ui-question-4\">" +
                    content +
                    "</div></div>" +
                    "</body>";
        } else {
            html = "<head>" + headHtml + "</head><body>" +
                    "<div class=\"ui-paper-wrapper\">" +
                    content +
                    "</div>" +
                    "</body>";
        }
        return html;
    }

    /**
     * 处理附件链接，资源请求优先读取本地文件
     */
    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Loading errors appear as a toast with WebView's error description.
            Toast.makeText(PaperBaseActivity.this, "Oh no! " + description, Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the WebView does not follow a link by itself. Links
            // with the tbopen prefix are simply dropped.
            if (url.startsWith("tbopen")) {
                return true;
            } else if (url.endsWith(".mp4") || url.endsWith(".m4v") ||
                    url.endsWith(".mov") || url.endsWith(".3gp") || url.endsWith(".avi") || url.endsWith(".rmvb")) {

            } else if (url.endsWith(".mp3") || url.endsWith(".m4a")) {
                // An audio link maps to a local path by removing scope from the URL and appending
                // the rest to dirName. Paths that resolve outside dirName are ignored. An existing
                // file plays at once; otherwise mPresenter.downloadVideo is called with true as
                // its third argument.
                String fileName = dirName + url.replace(scope, "");
                if (!isInsideExamDir(fileName)) {
                    return true;
                }
                if (new File(fileName).exists()) {
                    startMediaPlayer(fileName);
                } else {
                    mPresenter.downloadVideo(url, fileName, true);
                }
            } else {
                // Any other link shows the unsupported-attachment toast before the host check
                // below.
                ToastUtils.showToast("当前附件不支持app下载，请前往pc端下载查看");
                // only pages of the paper's own server open here, where the page gets the JS bridge
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(scope).getHost())) view.loadUrl(url);
            }
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // WebView calls this off the UI thread, which is why the download below can run
            // synchronously. Only URLs containing scope whose mapped path stays inside dirName are
            // handled; for example, scope + "/img/a.png" is served from dirName + "img/a.png".
            String filenameExtension = FileUtils.getFilenameExtension(url);
            if (url.contains(scope) && isInsideExamDir(dirName + url.replace(scope + "/", ""))) {
                String urlTemp = url.replace(scope + "/", "");
                String fileName = dirName + urlTemp;
                File file = new File(fileName);
                try {
                    if (file.exists()) {
                        FileInputStream inputStream = new FileInputStream(fileName);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filenameExtension);
                        // The stream is handed to WebView to read. The MIME type comes from the
                        // URL's extension, and an unknown extension gives a null type.
                        return new WebResourceResponse(mimeType, "UTF-8", inputStream);
                    } else {
                        // Offline with no cached copy, the request falls through to the default
                        // loading at the end.
                        if (NetUtils.isConnected()) {
                            file.getParentFile().mkdirs();
                            Response response = OkGo.<File>get(url).execute();
                            // an error answer is not kept as the cached copy
                            if (!response.isSuccessful()) {
                                response.close();
                                throw new IOException("HTTP " + response.code());
                            }
                            // Splits the target into directory and file name, for example
                            // ".../exam/img/a.png" into ".../exam/img/" and "a.png".
                            // FileCallback's convertSuccess then writes the response body to that
                            // file before it is streamed back.
                            String fileNameLast = FileUtils.getFilename(fileName);
                            String filePath = fileName.substring(0, (fileName.length() - fileNameLast.length()));
                            new FileCallback(filePath, fileNameLast) {

                                @Override
                                public void onSuccess(File file, Call call, Response response) {
                                    Logger.e(file.getPath());
                                }
                            }.convertSuccess(response);
                            FileInputStream inputStream = new FileInputStream(fileName);
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filenameExtension);
                            return new WebResourceResponse(mimeType, "UTF-8", inputStream);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // a download that broke midway leaves no partial copy to be served later
                    file.delete();
                }
            }
            // Requests outside scope, and any failed local read or download, fall back to
            // WebView's own loading.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // After each page load on phones, the main pane is maximized again when the sub area
            // is hidden, so a simple question fills the split view even after an earlier split.
            // Exceptions are only logged.
            super.onPageFinished(view, url);
            try {
                if (wv_subContent.getVisibility() == View.GONE && tv_subBar.getVisibility() == View.GONE && !isPad()) {
                    mSplitView.maximizePrimaryContent(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 在后台下载试卷中的mp3音频
     */
    protected void downloadAudios() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread and needs paperHtml, paperUrl, scope and dirName set first.
                // Each href ending in .mp3 is resolved against paperUrl's directory:
                // ".../p/index.html" with "a.mp3" gives ".../p/a.mp3", which is then mapped into
                // dirName as in the WebViewClient.
                Document document = Jsoup.parse(paperHtml);
                Elements elements = document.getElementsByAttribute("href");
                for (int i = 0; i < elements.size(); i++) {
                    String href = elements.get(i).attr("href");
                    if (href.endsWith(".mp3")) {
                        String surl = paperUrl.substring(0, paperUrl.lastIndexOf("/") + 1) + href;
                        String fileName = dirName + surl.replace(scope, "");
                        if (!isInsideExamDir(fileName)) {
                            continue;
                        }
                        File file = new File(fileName);
                        // Only missing files are requested, with false as the third argument to
                        // downloadVideo, unlike the true used when a link is tapped.
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            mPresenter.downloadVideo(surl, fileName, false);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 播放本地音频文件
     *
     * @param surl 音频文件路径
     */
    public void startMediaPlayer(String surl) {
        try {
            // The seek bar maps its 0..max range onto the clip's duration. With max 100 and a
            // 200000 ms clip, releasing at 50 seeks to 100000 ms, and dragging shows that time in
            // tv_play.
            seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    tv_play.setText(dateFormat.format(progress * mMediaPlayer.getDuration() / seekBar.getMax()));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.seekTo(seekBar.getProgress() * mMediaPlayer.getDuration() / seekBar.getMax());
                    }
                }
            });

            // Any previous player is released and its update timer cancelled before a new player
            // is created, so one player exists at a time.
            if (mMediaPlayer != null) {
                resetTimer();
            }
            mMediaPlayer = new MediaPlayer();
            // Playback starts only when asynchronous preparation completes. The listener then
            // starts the progress timer, starts playback and shows the float bar with 00:00 and
            // the total time.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    PaperBaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startTimer();
                            mMediaPlayer.start();
                            tv_play.setText(dateFormat.format(0));
                            tv_all_show.setText(dateFormat.format(mMediaPlayer.getDuration()));
                            layout_float.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    PaperBaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //播放完成需要修改播放按钮的图标
                            iv_play.setImageResource(R.mipmap.audio_play);
                            tv_play.setText("");
                            tv_all_show.setText("");
                            layout_float.setVisibility(View.GONE);
                        }
                    });
                }
            });
            // A bad path or format throws here or fails later. Exceptions are only printed, and
            // the bar stays hidden.
            mMediaPlayer.setDataSource(surl);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTimer() {
        // Each tick posts to the UI thread and, while audio plays, copies the position into
        // tv_play and the seek bar: at 30000 ms of 120000 ms with max 100, the bar shows 25.
        TimerTask mUpdateTask = new TimerTask() {
            @Override
            public void run() {
                PaperBaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMediaPlayer != null && mMediaPlayer.isPlaying() && tv_play != null) {
                            tv_play.setText(dateFormat.format(mMediaPlayer.getCurrentPosition()));
                            if (seekbar != null) {
                                seekbar.setProgress(mMediaPlayer.getCurrentPosition() * seekbar.getMax() / mMediaPlayer.getDuration());
                            }
                        }
                    }
                });
            }
        };
        mUpdateTimer = new Timer();
        // The first tick comes after one second, then one every second until resetTimer cancels
        // the timer.
        mUpdateTimer.schedule(mUpdateTask, 1000, 1000);
    }

    /**
     * Cancels the update timer and releases the player, setting both fields to null so later calls
     * do nothing until startMediaPlayer runs again.
     */
    public void resetTimer() {
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer.purge();
            mUpdateTimer = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Builds the answer-card popup: for each group a title, then grids of question cells filled by
     * the subclass through setAdpater. A group's simple questions are gathered into one grid added
     * after the inner loop, and each compound question gets its own label, divider and grid of its
     * sub-questions.
     */
    protected void navQuestions(boolean isPaperFinish) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.question_info_gk, null);

        // For a finished paper the submit button is hidden. Otherwise the legend reads
        // answered/unanswered, and submit closes the card, saves the current answer and then calls
        // checkSubmitPaper, in that order.
        if (isPaperFinish) {
            View textviewSubmit = view.findViewById(R.id.button_submit_exam);
            textviewSubmit.setVisibility(View.GONE);
        } else {
            View answeredColor = view.findViewById(R.id.bg_1);
            View unansweredColor = view.findViewById(R.id.bg_2);
            TextView answeredText = view.findViewById(R.id.tv_1);
            TextView unansweredText = view.findViewById(R.id.tv_2);
            {
                answeredColor.setBackgroundResource(R.color.primary);
                answeredText.setText("已作答");
                unansweredColor.setBackgroundResource(R.drawable.grid_item_selector);
                unansweredText.setText("未作答");
            }
            View textviewSubmit = view.findViewById(R.id.button_submit_exam);
            textviewSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();

                    //答题卡按钮点击交卷
                    save();
                    checkSubmitPaper();
                }
            });
        }

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle("答题卡");
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        // Nothing is shown when there are no groups.
        if (qGroups != null && qGroups.size() > 0) {
            // Column width is a seventh of the screen width; for example, 1080 px gives 154 px.
            int width = ScreenUtils.getScreenWidth() / 7;
            LinearLayout linear_question_info = view.findViewById(R.id.linear_question_info);
            linear_question_info.removeAllViews();
            for (QuestionGroup questionGroup : qGroups) {
                boolean complex = false;
                TextView tv_v_title = new TextView(this);
                tv_v_title.setGravity(Gravity.BOTTOM);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DensityUtils.dp2px(8), DensityUtils.dp2px(10), DensityUtils.dp2px(8), DensityUtils.dp2px(10));
                tv_v_title.setGravity(Gravity.BOTTOM);
                tv_v_title.setText(questionGroup.getTitle());
                tv_v_title.setLayoutParams(layoutParams);
                tv_v_title.setTextColor(Color.BLACK);
                linear_question_info.addView(tv_v_title);
                List<QuestionInfo> questions = questionGroup.getQuestions();
                MyGridView gv_exam = (MyGridView) inflater.inflate(R.layout.my_gridview, null);
                gv_exam.setColumnWidth(width);
                ArrayList<QuestionInfo> squad = new ArrayList<>();
                for (QuestionInfo question : questions) {
                    complex = question.isComplex();
                    if (complex) {
                        // After a compound question, squad refers to that question's subs list.
                        // complex reflects only the group's last question when the code decides
                        // whether to add the trailing grid.
                        squad = question.getSubs();
                        gv_exam = (MyGridView) inflater.inflate(R.layout.my_gridview, null);
                        gv_exam.setColumnWidth(width);

                        TextView tv_sub_title = new TextView(this);
                        View view_sub_line = new View(this);
                        LinearLayout.LayoutParams layoutParams_sub_title = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams_sub_title.gravity = Gravity.CENTER_HORIZONTAL;
                        layoutParams_sub_title.setMargins(0, 10, 0, 0);

                        tv_sub_title.setTextColor(Color.BLACK);
                        tv_sub_title.setText(question.getLabel());
                        tv_sub_title.setGravity(Gravity.CENTER);
                        tv_sub_title.setLayoutParams(layoutParams_sub_title);
                        tv_sub_title.setBackgroundResource(R.mipmap.sub_bg);

                        LinearLayout.LayoutParams layoutParams_sub_line = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                        layoutParams_sub_line.setMargins(0, 0, 0, 10);
                        view_sub_line.setLayoutParams(layoutParams_sub_line);
                        view_sub_line.setBackgroundColor(Color.parseColor(SUB_LINE_COLOR));

                        linear_question_info.addView(tv_sub_title);
                        linear_question_info.addView(view_sub_line);
                        setAdpater(width, gv_exam, squad);
                        linear_question_info.addView(gv_exam);

                    } else {
                        squad.add(question);
                    }
                }
                // The trailing grid of gathered simple questions is added only when the group's
                // last question is simple.
                if (!complex) {
                    setAdpater(width, gv_exam, squad);
                    linear_question_info.addView(gv_exam);
                }
            }
            // A focusable full-screen popup. The negative offset of the toolbar's measured height
            // lines its top up with the toolbar's top.
            qDialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            qDialog.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
            qDialog.showAsDropDown(this.toolbar, 0, -this.toolbar.getMeasuredHeight());
        }
    }

    /**
     * Subclasses fill gv_exam with a cell for each question in squad; width is the column width
     * computed in navQuestions.
     */
    protected abstract void setAdpater(int width, MyGridView gv_exam, ArrayList<QuestionInfo> squad);

    /**
     * Hook run after the answer card's submit tap and save; empty here.
     */
    protected void checkSubmitPaper() {
    }

    /**
     * Sets qDialog to null after dismissing it, so navQuestions builds a new card each time.
     */
    protected void cancelDialog() {
        if (qDialog != null) {
            qDialog.dismiss();
            qDialog = null;
        }
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the prefix check. With
     * dirName "/d/exam/", "/d/exam/a.mp3" passes, while "/d/exam/../x.mp3" resolves to "/d/x.mp3"
     * and fails. Without a trailing separator on dirName, only the plain prefix is compared. An
     * IOException counts as outside.
     */
    private boolean isInsideExamDir(String fileName) {
        try {
            String base = new File(dirName).getCanonicalPath();
            String path = new File(fileName).getCanonicalPath();
            if (dirName.endsWith(File.separator)) {
                return path.startsWith(base + File.separator);
            }
            return path.startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The head passed in is not used. The result is the fixed meta and title followed by the asset
     * stylesheet and scripts.
     */
    private String replaceHeadHtml(String head) {
        return HEAD_HTML + "\n" + paper_cellphone_css + "\n" + jquery + "\n" + paper_cellphone + "\n" + ASCIIMathML + "\n";
    }

    @Override
    protected void onDestroy() {
        // Releases the player and cancels the timer before the activity goes away, so no more
        // progress updates are posted.
        resetTimer();
        super.onDestroy();
    }


    /**
     * 判断软键盘是否显示：先尝试隐藏，若原先显示则重新弹出
     */
    public boolean isSHowKeyboard() {
        // Picks the sub view when the current question has sub-questions, otherwise the main view.
        // hideSoftInputFromWindow returns true when it hid a showing keyboard, and the keyboard is
        // then shown again, so this call only reports the state. Callers that get true then set
        // the window's soft input mode to hidden.
        View finalWebView = null;
        if (null != curQuestion && null != curQuestion.getSubs() && curQuestion.getSubs().size() > 0) {
            finalWebView = wv_subContent;
        } else {
            finalWebView = wv_examContent;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(finalWebView.getWindowToken(), 0)) {
            imm.showSoftInput(finalWebView, 0);
            return true;
        }
        return false;
    }

}
