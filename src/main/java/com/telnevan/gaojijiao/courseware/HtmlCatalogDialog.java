/*
 * Full-screen chapter list for HTML courseware that marks the playing chapter and each chapter's
 * learning record. Once its view exists, it subscribes to HtmlPlayEvent on the RxBus. On an event
 * it turns the position into a chapter id, marks that id in the adapter and closes. It also
 * requests learning records and merges them into the chapters before handing the list to the
 * adapter. The playing id starts empty, so nothing is marked until setIsPlayItemId or a play event
 * sets it.
 */
package com.telnevan.gaojijiao.courseware;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.adapter.HtmlCatalogAdapter;
import com.telnevan.gaojijiao.bean.my_study.cws.HtmlCatalogItem;
import com.telnevan.gaojijiao.bean.my_study.cws.LearnScoRecord;
import com.telnevan.gaojijiao.bean.my_study.cws.LearnScoRecordList;
import com.telnevan.gaojijiao.event.cws.HtmlPlayEvent;
import com.telnevan.gaojijiao.utils.RxBus;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HtmlCatalogDialog extends FullScreenDialog {
    private Subscription subPlay;
    private String classId;
    private String coursewareId;
    /**
     * The same list object the caller passed in. Records merged by updateCatalogStatus are written
     * into its items.
     */
    public List<HtmlCatalogItem> datas;
    private HtmlCatalogAdapter adapter;

    private String isPlayItemId = "";

    public static HtmlCatalogDialog newInstance(String classId, String coursewareId, List<HtmlCatalogItem> data){
        HtmlCatalogDialog catalogDialog = new HtmlCatalogDialog();
        catalogDialog.classId = classId;
        catalogDialog.coursewareId = coursewareId;
        catalogDialog.datas = data;
        return catalogDialog;
    }

    @Override
    public void onDestroy() {
        // Unsubscribed before the fragment's own teardown, so no bus event reaches a destroyed
        // dialog.
        if (subPlay != null){
            subPlay.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subPlay = RxBus.getDefault().toObserverable(HtmlPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HtmlPlayEvent>() {
                    @Override
                    public void call(HtmlPlayEvent event) {
                        // The id is looked up in datas, not in the adapter, so the event position
                        // must index datas the same way the adapter does.
                        isPlayItemId = datas.get(event.position).id;
                        adapter.setIsPlayItemId(isPlayItemId);
                        dismiss();
                    }
                });
        updateCatalogStatus();
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        adapter = new HtmlCatalogAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    public void notifyItemStatusChange(String itemId, int status){
    }

    private void updateCatalogStatus(){
        CoursewarePlayHelper.requestCwRecord(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LearnScoRecordList list = JSON.parseObject(s, LearnScoRecordList.class);
                if (list != null){
                    List<LearnScoRecord> records = list.records;
                    if (records != null && records.size() > 0){
                        for (LearnScoRecord record : records){
                            String scoId = record.scoId;
                            // A record whose scoId matches no chapter is ignored. If scoIds
                            // repeat, the chapter keeps the last matching record.
                            for (HtmlCatalogItem catalogItem : datas){
                                if (scoId.equals(catalogItem.id)){
                                    catalogItem.record = record;
                                }
                            }
                        }
                    }
                }

                // Runs whether or not records parsed, so the list is shown even without progress
                // data.
                adapter.setData(datas);
                adapter.setIsPlayItemId(isPlayItemId);
            }
        });
    }

    /**
     * Call before the records reply arrives so the mark appears when the list is first filled. A
     * later call only changes the field.
     */
    public void setIsPlayItemId(String id){
        this.isPlayItemId = id;
    }
}
