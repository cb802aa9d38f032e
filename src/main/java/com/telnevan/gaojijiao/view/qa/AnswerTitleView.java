/*
 * The constructor does all the work in one pass. It adds text lines through addText and sorts the
 * attachments into pictures and other files by the icon that GetIconByFileName returns. It then
 * adds one clickable line per non-picture file and a single RecyclerView grid for all pictures.
 * Every download goes through download, which builds the target path and passes it to the
 * callback; onDestroy drops the callback so later taps do nothing. mLinesPictureCount is read at
 * construction for the cell size and the starting column count, and again on each layout change of
 * the grid.
 */
package com.telnevan.gaojijiao.view.qa;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.QAImagesAdapter;
import com.telnevan.gaojijiao.bean.qa.Answer;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.file.GetIconByFileName;
import com.telnevan.gaojijiao.utils.SDCardUtils;
import com.telnevan.gaojijiao.utils.Urls;

import java.util.ArrayList;
import java.util.List;

/**
 * Head of the answer page, built into the given layout: the question title, who answered and
 * when, the answer text, its pictures in a grid of mLinesPictureCount columns and its other
 * attachments. Tapping a picture or attachment asks the callback to download it into the "qa"
 * folder. Attachments are the comma-separated attachFileList entries plus stuFile, each a full
 * URL or a path under Urls.URL_QA_IMAGE.
 */
public class AnswerTitleView {
    /**
     * Public so the owner can change the column count; a change affects the grid's columns at its
     * next layout change, but not the cell size fixed at construction.
     */
    public int mLinesPictureCount = 4;
    private AnswerTitleViewCallback mCallback;

    public AnswerTitleView(Context context, LinearLayout parent, Answer answer, Question question, AnswerTitleViewCallback callback) {
        mCallback = callback;
        parent.setOrientation(LinearLayout.VERTICAL);
        addText(parent, question.title, 16, Color.BLACK);
        TextView creator = addText(parent, answer.creatorAlias + "  " + answer.createTime, 12, Color.GRAY);
        // A good answer gets the ic_good mark at the right end of the line; 0 leaves no drawable.
        creator.setCompoundDrawablesWithIntrinsicBounds(0, 0, answer.isGoodAnswer ? R.mipmap.ic_good : 0, 0);
        // The answer content is parsed as HTML; an empty or null content still adds a line, just a
        // blank one.
        addText(parent, TextUtils.isEmpty(answer.content) ? "" : Html.fromHtml(answer.content), 14, Color.DKGRAY);

        List<String> entries = new ArrayList<>();
        if (!TextUtils.isEmpty(answer.attachFileList)) {
            // Entries are trimmed and blank ones skipped: "a.png, ,b.doc" gives a.png and b.doc.
            for (String entry : answer.attachFileList.split(",")) {
                if (!TextUtils.isEmpty(entry.trim())) entries.add(entry.trim());
            }
        }
        // stuFile is added untrimmed, after all the list entries.
        if (!TextUtils.isEmpty(answer.stuFile)) entries.add(answer.stuFile);
        final List<String> images = new ArrayList<>();
        for (String entry : entries) {
            // An entry starting with http, including https, is used as it is; any other entry gets
            // the base prefix, so "x/a.png" becomes Urls.URL_QA_IMAGE + "x/a.png".
            final String url = entry.startsWith("http") ? entry : Urls.URL_QA_IMAGE + entry;
            // The name is the part after the last slash, or the whole entry if it has no slash:
            // "x/a.png" gives "a.png".
            final String name = entry.substring(entry.lastIndexOf('/') + 1);
            int icon = GetIconByFileName.getIcon("", name);
            // Only entries whose icon is the image icon go into the grid; every other entry
            // becomes a text line with its file icon on the left.
            if (icon == R.mipmap.icon_image) {
                images.add(url);
            } else {
                TextView file = addText(parent, name, 14, context.getResources().getColor(R.color.primary));
                file.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                file.setOnClickListener(v -> download(context, url, name));
            }
        }
        if (!images.isEmpty()) {
            // Each cell's side is the screen width divided by the column count, for example 1080
            // px / 4 = 270 px.
            int side = context.getResources().getDisplayMetrics().widthPixels / mLinesPictureCount;
            final QAImagesAdapter adapter = new QAImagesAdapter(context, side);
            final GridLayoutManager layoutManager = new GridLayoutManager(context, mLinesPictureCount);
            RecyclerView grid = new RecyclerView(context);
            grid.setLayoutManager(layoutManager);
            grid.setAdapter(adapter);
            adapter.setData(images);
            adapter.setOnItemClickListener((position, v, holder) -> {
                String url = images.get(position);
                // A picture downloads from its full URL, under the file name taken from that URL.
                download(context, url, url.substring(url.lastIndexOf('/') + 1));
            });
            // Columns follow mLinesPictureCount, which the page changes when it turns.
            grid.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (layoutManager.getSpanCount() != mLinesPictureCount) {
                    layoutManager.setSpanCount(mLinesPictureCount);
                }
            });
            // The grid is added last, so it sits below all the file lines.
            parent.addView(grid);
        }
    }

    private TextView addText(LinearLayout parent, CharSequence text, int sp, int color) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        // Uses half the side padding above and below: 8 dp at the sides, 4 dp at the top and
        // bottom.
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        // setTextSize(float) takes sp, so the sizes passed to addText are in sp.
        textView.setTextSize(sp);
        textView.setTextColor(color);
        textView.setText(text);
        parent.addView(textView);
        return textView;
    }

    private void download(Context context, String url, String name) {
        if (mCallback != null) {
            // The name is appended straight to the SDPath result for the "qa" folder, with no
            // separator added here.
            mCallback.onDownLoadFile(url, SDCardUtils.SDPath(context, "qa") + name);
        }
    }

    public void onDestroy() {
        mCallback = null;
    }

    public interface AnswerTitleViewCallback {
        void onDownLoadFile(String fileUrl, String fileName);
    }
}
