/*
 * Full-screen list of Flash courseware chapters that marks the playing chapter and shows the
 * learner's progress for each. After the view is created, it listens on the RxBus for
 * FlvPlayEvent; on an event it marks the chosen item and closes itself. It also asks the server
 * for learning records and attaches each record to the chapter with the same id before giving the
 * list to the adapter. Both paths use the adapter built in initRecyclerView, and curItem must be
 * set through setCurCatalogItem before the records reply arrives.
 */
package com.telnevan.gaojijiao.courseware;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.telnevan.gaojijiao.adapter.FlvCatalogAdapter;
import com.telnevan.gaojijiao.bean.my_study.cws.FlashCatalogRes;
import com.telnevan.gaojijiao.bean.my_study.cws.LearnScoRecord;
import com.telnevan.gaojijiao.bean.my_study.cws.LearnScoRecordList;
import com.telnevan.gaojijiao.event.cws.FlvPlayEvent;
import com.telnevan.gaojijiao.utils.RxBus;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class FlvCatalogDialog extends FullScreenDialog {
    private Subscription subPlay;

    public String classId;
    public String coursewareId;
    public List<FlashCatalogRes> datas;
    public FlashCatalogRes curItem;

    private FlvCatalogAdapter adapter;

    public static FlvCatalogDialog newInstance(String classId, String coursewareId, List<FlashCatalogRes> data){
        FlvCatalogDialog catalogDialog = new FlvCatalogDialog();
        catalogDialog.classId = classId;
        catalogDialog.coursewareId = coursewareId;
        // datas is the caller's own list. updateCatalogStatus writes records into its items, so
        // the caller sees those records too.
        catalogDialog.datas = data;
        return catalogDialog;
    }

    @Override
    public void initRecyclerView(RecyclerView recyclerView) {
        adapter = new FlvCatalogAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subPlay = RxBus.getDefault().toObserverable(FlvPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FlvPlayEvent>() {
                    @Override
                    public void call(FlvPlayEvent flvPlayEvent) {
                        // The event position indexes the adapter's items, and the chosen item
                        // becomes curItem.
                        curItem = adapter.getItemData(flvPlayEvent.position);
                        adapter.setIsPlayItemId(curItem.item.id);
                        dismiss();
                    }
                });

        // Started after subscribing, so a play event can arrive before the records reply. The
        // reply then marks whatever curItem holds at that moment.
        updateCatalogStatus();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subPlay != null){
            // Stops bus delivery to this dialog once it is destroyed.
            subPlay.unsubscribe();
        }
    }

    public void setCurCatalogItem(FlashCatalogRes data){
        curItem = data;


    }

    public void notifyItemStatusChange(String itemId, int status){
    }

    private void updateCatalogStatus(){
        CoursewarePlayHelper.requestCwRecord(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // If the body parses to null, matching is skipped but the adapter is still
                // refreshed.
                LearnScoRecordList list = JSON.parseObject(s, LearnScoRecordList.class);
                if (list != null){
                    List<LearnScoRecord> records = list.records;
                    if (records != null && records.size() > 0){
                        for (LearnScoRecord record : records){
                            String scoId = record.scoId;
                            // Each record is compared with every chapter by id. When two records
                            // share a scoId, the later one in the list wins.
                            for (FlashCatalogRes catalogItem : datas){
                                if (scoId.equals(catalogItem.item.id)){
                                    catalogItem.record = record;
                                }
                            }
                        }
                    }
                }

                adapter.setData(datas);
                adapter.setIsPlayItemId(curItem.item.id);
            }
        });
    }
}
