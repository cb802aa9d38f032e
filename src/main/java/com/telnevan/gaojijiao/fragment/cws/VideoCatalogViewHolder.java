/*
 * Binds one catalogue row, either a section title or a playable lesson, to its views and turns a
 * tap on a lesson into a play request. Child views are looked up once per holder and cached, so
 * repeated binds skip the view search. Tapping a lesson fetches its video details through
 * VideoCatalogFragment.getVideoInfo. When that succeeds it posts a VideoPlayEvent on the RxBus,
 * carrying the item and the fetched info, for whoever plays the video. The isPlaying flag passed
 * in by the adapter only changes the title colour.
 */
package com.telnevan.gaojijiao.fragment.cws;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoCwCatalogItem;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoInfo;
import com.telnevan.gaojijiao.event.cws.VideoPlayEvent;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.NetUtils;
import com.telnevan.gaojijiao.utils.RxBus;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description:课程点播目录专用
 */

public class VideoCatalogViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "VideoCatalogViewHolder";
    private View rootView;
    private SparseArray<View> views;

    VideoCatalogViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;
        this.views = new SparseArray<>();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Each lookup is stored under its resource id, so later calls return the cached view. A lookup
     * that finds nothing stores null, and SparseArray.get then returns null again, so the search
     * is repeated on the next call.
     */
    public View getView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = rootView.findViewById(resId);
            views.put(resId, view);
        }
        return view;
    }

    /**
     * isPlaying marks the row of the currently playing item and switches its title to the primary
     * colour. Header rows only show the title.
     */
    public void bindItem(final VideoCwCatalogItem item, boolean isPlaying) {
        // The view type was fixed when the adapter created this holder, so it matches the layout
        // inflated for it: header rows have R.id.text and content rows have the other ids.
        switch (getItemViewType()) {
            case VideoCwCatalogAdapter.VIEW_TYPE_HEADER:
                TextView textView = (TextView) getView(R.id.text);
                textView.setText(item.title);
                break;
            case VideoCwCatalogAdapter.VIEW_TYPE_CONTENT:
                TextView txt_title = (TextView) getView(R.id.txt_title);
                TextView learned_time = (TextView) getView(R.id.learned_time);
                View layout_content = getView(R.id.layout_content);
                txt_title.setText(item.title);
                String learnedTime = "0分钟";
                if (item.record != null) {
                    // Integer division by 60 turns the stored duration into whole minutes. For
                    // example 125 gives 2 and 59 gives 0. Without a record the label keeps the
                    // "0分钟" default.
                    long learned_time_long = item.record.learnDuration / 60;
                    learnedTime = learned_time_long + "分钟";
                    learned_time.setText("已学：" + learnedTime);
                }else {
                    learned_time.setText("已学：" + learnedTime);
                }
                if (isPlaying) {
                    txt_title.setTextColor(txt_title.getResources().getColor(R.color.primary));
                } else {
                    txt_title.setTextColor(txt_title.getResources().getColor(R.color.primary_text));
                }
                // throttleFirst lets the first tap through and drops any further taps for the next
                // 5 seconds, so quick repeat taps start only one video request.
                RxView.clicks(layout_content)
                        .throttleFirst(5, TimeUnit.SECONDS)
                        .subscribe(view -> {
                                    // When offline the tap is ignored silently: no request, no
                                    // event and no message.
                                    if (!NetUtils.isConnected()) {
                                        return;
                                    }
                                 VideoCatalogFragment.getVideoInfo(item, new JsonCallback<VideoInfo>() {
                                     @Override
                                     public void onSuccess(VideoInfo videoInfo, Call call, Response response) {
                                         try {
                                             // An exception thrown while posting is caught and
                                             // printed, so it never reaches the network callback.
                                             RxBus.getDefault().post(new VideoPlayEvent(item, videoInfo));
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                         }
                                     }
                                 });
                                }
                        );
                break;
        }
    }
}
