/*
 * Form for asking a new question in the room, built on AddQuestionFragment. It adds a list of
 * similar questions under the form, which is refreshed as the user types. Tapping an entry opens
 * that question in QuestionAnswerActivity with request code 21. On submit, at most one attachment
 * is uploaded before the question is saved: the first image if any, otherwise the video, otherwise
 * the audio. Without any attachment the question is saved straight away. Success finishes the
 * activity with RESULT_OK.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telnevan.gaojijiao.activity.qa.QuestionAnswerActivity;
import com.telnevan.gaojijiao.adapter.SimilarityQuestionListAdapter;
import com.telnevan.gaojijiao.bean.qa.Accessory;
import com.telnevan.gaojijiao.bean.qa.Question;
import com.telnevan.gaojijiao.contract.QuestionAnswerContract;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;

import java.util.List;

/**
 * 我要提问
 */
public class CommonAddQuestionFragment extends AddQuestionFragment
        implements QuestionAnswerContract.CommonQuestionView{

    private LoadMoreRecyclerView mRecyclerView;
    private SimilarityQuestionListAdapter mAdapter;

    public static CommonAddQuestionFragment newInstance(String roomId, boolean isAdmin, boolean isTeacher,String audio_path,String video_path){
        Bundle bundle = new Bundle();
        bundle.putString("roomId",roomId);
        bundle.putBoolean("admin",isAdmin);
        bundle.putBoolean("isTeacher",isTeacher);
        bundle.putString("audio_record_path",audio_path);
        bundle.putString("video_record_path",video_path);
        CommonAddQuestionFragment fragment=new CommonAddQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=super.onCreateView(inflater, container, savedInstanceState);
        mRecyclerView=new LoadMoreRecyclerView(getContext());

        // The similar-question list is added into layout_parent below the fields built by
        // super.onCreateView, with full width and its own content height.
        layout_parent.addView(mRecyclerView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        init();

        return rootView;
    }

    private void init(){
        mToolbar.setTitle("我要提问");

        mRecyclerView.setLinearLayoutManager(true);
        mAdapter=new SimilarityQuestionListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        // Each extra is taken from the tapped question, except roomId, which is this fragment's
        // own room.
        mAdapter.setOnItemClickListener((position, itemView, holder) -> {
            Intent intent=new Intent(getActivity(), QuestionAnswerActivity.class);
            Question data= mAdapter.getItemData(position);
            intent.putExtra("questionId", data.id);
            intent.putExtra("admin", data.isAdmin);
            intent.putExtra("isTeacher", data.isTeacher);
            intent.putExtra("roomId", roomId);
            intent.putExtra("qa_type", data.type);
            startActivityForResult(intent, 21);
        });
    }

    /**
     * 问题输入时
     */
    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {
        // Searches only when the text is at least 2 characters long. Shorter text triggers no
        // query, so the list keeps its last results.
        if(s.length()>1)
        selectQuestionData(s.toString());
    }

    private void selectQuestionData(String s) {
        mPresenter.onLoadQuestionsList(s);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mAdapter!=null){
            mAdapter.onDestroy();
        }
    }

    @Override
    public void submitQuestionResult() {
        // Guards against the result arriving after the fragment has left its activity.
        if(getActivity()==null) return;
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onLoadQuestionsDataResult(List<Question> questions) {
        mAdapter.setData(questions);
    }

    /** 提交数据 */
    @Override
    protected void submitData(String content) {
        //附件
        String attachment;

        //图片
        if(imagesAdapter.getDatas().size()>0){
            // Even when several images are chosen, only the first one is uploaded.
            attachment=imagesAdapter.getItemData(0);
        }else if(!TextUtils.isEmpty(videoPath)) {
            //视频
            attachment=videoPath;
        }else if(!TextUtils.isEmpty(audioPath)) {
            //音频
            attachment=audioPath;
        }else {
            // For roomId "r1" the target is URL_QA_Q_SAVE followed by "_roomId=r1&__ajax=true".
            mPresenter.submitQuestion(Urls.URL_QA_Q_SAVE+"_roomId="+roomId+"&__ajax=true",content,null,null);
            return;
        }

        mPresenter.uploadingQuestionAccessory(attachment);

    }

    /** 提交附件 */
    @Override
    public void uploadingSuccess(Accessory accessory) {
        // The text is read again from text_add when the upload finishes, and the attachment is
        // sent as "tmpFileName/fileName".
        mPresenter.submitQuestion(Urls.URL_QA_Q_SAVE+"_roomId="+roomId+"&__ajax=true",text_add.getText().toString().trim(),null,accessory.tmpFileName+"/"+accessory.fileName);
    }


}
