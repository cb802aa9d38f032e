/*
 * Shows the catalog of one video courseware and starts playback in the host CCVideoPlayerActivity.
 * Online, the courseware is initialized first and the catalog fetched, cached in ACache under the
 * courseware id and parsed. Learning records are then fetched and merged with locally unsynced
 * ones before the adapter gets the list, while the chosen item's video info is requested and
 * handed to the player. Offline, the cached catalog is parsed and played without video info. A bus
 * subscription on VideoPlayEvent keeps the adapter's highlighted item in step with what is
 * playing.
 */
package com.telnevan.gaojijiao.fragment.cws;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.cws.CCVideoPlayerActivity;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseFragment;
import com.telnevan.gaojijiao.bean.my_study.cws.CoursewareInitResult;
import com.telnevan.gaojijiao.bean.my_study.cws.LearnScoRecord;
import com.telnevan.gaojijiao.bean.my_study.cws.LearnScoRecordList;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoCwCatalogItem;
import com.telnevan.gaojijiao.bean.my_study.cws.VideoInfo;
import com.telnevan.gaojijiao.courseware.CoursewareCatalogParse;
import com.telnevan.gaojijiao.courseware.CoursewarePlayHelper;
import com.telnevan.gaojijiao.courseware.LearnRecordDBHelper;
import com.telnevan.gaojijiao.courseware.OnResponseListener;
import com.telnevan.gaojijiao.dao.cws.CwsScoRecord;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.event.cws.VideoPlayEvent;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.ACache;
import com.telnevan.gaojijiao.utils.NetUtils;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.tonicartos.superslim.LayoutManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoCatalogFragment extends BaseFragment {
    public static final String TAG = "VideoCatalogFragment";

    RecyclerView recyclerView;

    /**
     * Created in initRxBus when the view is built, and released in onDestroy.
     */
    private Subscription subPlay;

    private static final String PARAM_CLASS_ID = "class_id";
    private static final String PARAM_COURSEWARE_ID = "courseware_id";

    private VideoCwCatalogAdapter adapter;
    private String classId;
    /**
     * Cleared and refilled from each parsed catalog; getCatalogItem searches this list.
     */
    public List<VideoCwCatalogItem> mCatalog = new ArrayList<>();
    /**
     * Server records keyed by scoId, rebuilt on each merge in updateCatalogRecord.
     */
    private Map<String, LearnScoRecord> records;
    private String coursewareId;
    private static final String PARAM_ITEM_ID = "item_id";
    private ACache aCache;
    /**
     * A null id means getCatalogItem picks the first item with a non-zero mediaId.
     */
    private String curItemId;
    //课件目录与学习记录的缓存键前缀，后接课件id。
    private static final String CACHE_KEY_CATALOG = "video_catalog_";
    /**
     * The learning-records JSON is cached under this prefix plus the courseware id in
     * refreshLearnRecords.
     */
    private static final String CACHE_KEY_RECORDS = "video_catalog_records_";

    /**
     * 课件目录的缓存键。
     */
    private String catalogCacheKey(String coursewareId) {
        return CACHE_KEY_CATALOG + coursewareId;
    }

    /**
     * @param classId      班级id
     * @param coursewareId 课件id
     * @param itemId       素材id
     */
    public static VideoCatalogFragment newInstance(String classId, String coursewareId, String itemId) {
        VideoCatalogFragment fragment = new VideoCatalogFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_CLASS_ID, classId);
        args.putString(PARAM_COURSEWARE_ID, coursewareId);
        args.putString(PARAM_ITEM_ID, itemId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classId = getArguments().getString(PARAM_CLASS_ID);
        coursewareId = getArguments().getString(PARAM_COURSEWARE_ID);
        curItemId = getArguments().getString(PARAM_ITEM_ID);


        // If the cache cannot be opened, aCache stays null; the offline branch then returns, and
        // the online catalog callback returns without notifying its listener.
        try {
            aCache = ACache.get(BaseApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalogue, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        // initView runs first because both the bus callback and onViewCreated use the adapter it
        // creates.
        initView();
        initRxBus();
        return view;
    }

    private void initRxBus() {
        // Events are observed on the main thread because the callback updates the adapter.
        subPlay = RxBus.getDefault().toObserverable(VideoPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VideoPlayEvent>() {
                    @Override
                    public void call(VideoPlayEvent catalogItemEvent) {
                        //标记正在播放的条目。
                        adapter.setIsPlayItemId(catalogItemEvent.catalogItem.id);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!NetUtils.isConnected()) {
            if (aCache == null) {
                return;
            }
            // With nothing cached, cachedCatalog is null; the exception that follows is caught
            // below, and the list stays empty with nothing played.
            String cachedCatalog = aCache.getAsString(catalogCacheKey(coursewareId));
            InputStream stream;
            List<VideoCwCatalogItem> list;

            try {
                stream = new ByteArrayInputStream(cachedCatalog.getBytes("UTF-8"));
                list = CoursewareCatalogParse.parseVideoCwCatalog(stream);

                mCatalog.clear();
                mCatalog.addAll(list);
                updateCatalogStatus(mCatalog);
                adapter.setDatas(mCatalog);
                adapter.setIsPlayItemId(curItemId);

                adapter.notifyDataSetChanged();
                VideoCwCatalogItem catalogItem = getCatalogItem(curItemId);
                // Offline play passes no VideoInfo, and catalogItem is null when curItemId matches
                // no item.
                performPlay(catalogItem, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initAndGetManifest(new OnResponseListener<List<VideoCwCatalogItem>>() {
                @Override
                public void onSuccess(List<VideoCwCatalogItem> catalog, String str) {

                    mCatalog.clear();
                    mCatalog.addAll(catalog);
                    updateCatalogStatus(mCatalog);

                    // In this branch the adapter gets the catalog only from refreshLearnRecords,
                    // after the records response arrives.
                    refreshLearnRecords(mCatalog);

                    VideoCwCatalogItem catalogItem = getCatalogItem(curItemId);
                    //根据 mediaId 获取视频信息
                    getVideoInfo(catalogItem, new JsonCallback<VideoInfo>() {
                        @Override
                        public void onSuccess(VideoInfo videoInfo, Call call, Response response) {

                            // The found item's id is used rather than curItemId, so when curItemId
                            // is null the first playable item is the one highlighted.
                            adapter.setIsPlayItemId(catalogItem.id);
                            adapter.notifyDataSetChanged();

                            performPlay(catalogItem, videoInfo);
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        subPlay.unsubscribe();
        super.onDestroy();
    }

    private void initView() {
        recyclerView.setLayoutManager(new LayoutManager(getActivity()));
        // Builds the catalog adapter; it receives data through setDatas in the offline branch and
        // in refreshLearnRecords.
        adapter = new VideoCwCatalogAdapter(getActivity(), 17);
        recyclerView.setAdapter(adapter);

    }




    private void performPlay(VideoCwCatalogItem catalogItem, VideoInfo videoInfo) {
        // The host must be CCVideoPlayerActivity, otherwise the cast fails. Nothing happens once
        // the fragment is detached.
        if (getActivity() != null) {
            ((CCVideoPlayerActivity) getActivity()).startPlay(new VideoPlayEvent(catalogItem, videoInfo));
        }
    }

    /**
     * A null id returns the first item with a non-zero mediaId, otherwise the item with an equal
     * id, and null if none matches. For example, with a header item whose mediaId is 0 followed by
     * video "a" with mediaId 12, a null id returns "a".
     */
    private VideoCwCatalogItem getCatalogItem(String curItemId) {
        VideoCwCatalogItem catalogItem = null;
        for (VideoCwCatalogItem item : mCatalog) {
            if (curItemId == null && item.mediaId!=0) {
                catalogItem = item;
                break;
            } else if (curItemId != null && curItemId.equals(item.id)) {
                catalogItem = item;
                break;
            }
        }
        return catalogItem;
    }

    /**
     * 根据条目的 mediaId 请求视频信息。
     */
    public static void getVideoInfo(VideoCwCatalogItem catalogItem, final JsonCallback<VideoInfo> jsonCallback) {
        if (catalogItem == null) {
            return;
        }
        long mediaId = catalogItem.mediaId;
        String url = String.format(Urls.URL_VIDEO_INFO, "" + mediaId);
        OkGo.get(url).execute(jsonCallback);
    }

    /**
     * 初始化课件，成功后获取目录
     */
    private void initAndGetManifest(final OnResponseListener<List<VideoCwCatalogItem>> listener) {

        CoursewarePlayHelper.initCourseware(coursewareId, new JsonCallback<CoursewareInitResult>() {
            @Override
            public void onSuccess(CoursewareInitResult coursewareInitResult, Call call, Response response) {
                if (coursewareInitResult != null && coursewareInitResult.success) {
                    getManifest(new OnResponseListener<List<VideoCwCatalogItem>>() {
                        @Override
                        public void onSuccess(List<VideoCwCatalogItem> cwCatalogs, String str) {
                            if (listener != null) {
                                listener.onSuccess(cwCatalogs, str);
                            }
                        }
                    });
                } else if (coursewareInitResult != null && !TextUtils.isEmpty(coursewareInitResult.message)) {
                    ToastUtils.showToastInUIQueue(coursewareInitResult.message);
                } else {
                    ToastUtils.showToastInUIQueue("课件初始化失败！");
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network failures are posted to the bus under the player activity's event type
                // rather than handled here.
                RxBus.getDefault().post(new NetworkErrorEvent(e, "CCVideoPlayerActivityBus"));
            }
        });

    }

    /**
     * 获取目录
     */
    private void getManifest(final OnResponseListener<List<VideoCwCatalogItem>> listener) {

        CoursewarePlayHelper.getCatalog(new StringCallback() {
            @Override
            public void onSuccess(String str, Call call, Response response) {
                try {
                    InputStream stream;
                    List<VideoCwCatalogItem> list;
                    if (aCache == null) {
                        return;
                    }
                    Logger.t(TAG).i(str);
                    aCache.put(catalogCacheKey(coursewareId), str);
                    stream = new ByteArrayInputStream(str.getBytes("UTF-8"));
                    list = CoursewareCatalogParse.parseVideoCwCatalog(stream);

                    if (listener != null) {
                        listener.onSuccess(list, str);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    //更新学习记录
    protected void refreshLearnRecords(final List<VideoCwCatalogItem> items) {
        CoursewarePlayHelper.requestCwRecord(new StringCallback() {
            @Override
            public void onSuccess(String json, Call call, Response response) {
                if (aCache == null) {
                    return;
                }
                try {
                    aCache.put(CACHE_KEY_RECORDS + coursewareId, json);

                    LearnScoRecordList resultMsg = JSON.parseObject(json, LearnScoRecordList.class);

                    //合并学习记录
                    updateCatalogRecord(items, resultMsg);

                    adapter.setDatas(items);

                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * 合并学习记录：服务端记录的学习时长加上本地未同步记录的时长，
     * 清除本地已同步的记录，最后把记录挂到对应的目录条目上。
     */
    private void updateCatalogRecord(List<VideoCwCatalogItem> items, LearnScoRecordList resultMsg) {
        if (records == null) {
            records = new HashMap<>();
        } else {
            records.clear();
        }
        if (resultMsg.records != null) {
            for (LearnScoRecord record : resultMsg.records) {
                records.put(record.scoId, record);
            }
        }
        //读取本地未同步的记录
        String id = BaseApplication.getInstance().getUserData().id;
        // The unsynced records are read before the synced ones are deleted, and both calls use the
        // same user id and courseware id.
        List<CwsScoRecord> cwsScoRecords = LearnRecordDBHelper.getInstance().listNotSyncScoRecords(id,
                Long.parseLong(coursewareId));
        //清除已同步的记录
        LearnRecordDBHelper.getInstance().delHasSyncScoRecord(id, Long.parseLong(coursewareId));
        if (records != null && cwsScoRecords != null) {
            Set<String> set = records.keySet();
            for (String scoId : set) {
                for (int i = 0; i < cwsScoRecords.size(); i++) {
                    CwsScoRecord record = cwsScoRecords.get(i);
                    if (scoId.equals(record.getScoId())) {
                        LearnScoRecord scoRecord = records.get(scoId);
                        scoRecord.learnDuration += record.getLearnDuration();
                    }
                }
            }
        }

        // Only items whose id equals a scoId get a record; the other items keep whatever record
        // they already had.
        for (VideoCwCatalogItem item : items) {
            String key = item.id;
            LearnScoRecord record = records.get(key);
            if (record != null) {
                item.record = record;
            }
        }
    }

    private void updateCatalogStatus(List<VideoCwCatalogItem> catalog) {

    }

    public void notifyItemStatusChange(VideoCwCatalogItem item, int status) {

    }

    public void notifyItemStatusChange(String itemId, int status) {

    }
}
