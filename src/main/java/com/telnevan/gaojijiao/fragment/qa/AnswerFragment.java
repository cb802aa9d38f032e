/*
 * Form for writing an answer to the question given by questionId, built on the AddQuestionFragment
 * layout and flow. When images are chosen, each one is uploaded separately and the returned
 * temporary names are collected in tempFileNameList. The answer itself is sent only after the last
 * upload succeeds. When there are no images, a video or else an audio file is uploaded, or the
 * answer is sent straight away. Success finishes the hosting activity with RESULT_OK.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnevan.gaojijiao.bean.qa.Accessory;

import java.util.ArrayList;

/**
 * 关联问题回答提交
 * @see {@link AddQuestionFragment #onCreateView(LayoutInflater, ViewGroup, Bundle)}
 */
public class AnswerFragment extends AddQuestionFragment {


    public static AnswerFragment newInstance(String roomId, boolean isAdmin, boolean isTeacher,
                                             String audio_path,String video_path,String questionId,int userType){
        Bundle bundle=new Bundle();
        bundle.putString("roomId",roomId);
        bundle.putBoolean("admin",isAdmin);
        bundle.putBoolean("isTeacher",isTeacher);
        bundle.putString("audio_record_path",audio_path);
        bundle.putString("video_record_path",video_path);
        bundle.putString("questionId",questionId);
        bundle.putInt("userType",userType);
        AnswerFragment fragment=new AnswerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The limits are set before super.onCreateView builds the form. The text limit is 800, and
        // the image limit of 10 applies to every userType except 3.
        maxNum=800;
        if(userType!=3)
        imagesNum=10;
        // Fresh list for the "tmpFileName/fileName" entries gathered from uploads.
        tempFileNameList=new ArrayList<>();
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mToolbar.setTitle("我来回答");
        return rootView;
    }

    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {

    }

    /** 提交数据 */
    @Override
    protected void submitData(String content) {
        //附件
        if(imagesAdapter.getDatas().size()>0){
            //多张图片
            for (int i =0,size=imagesAdapter.getDatas().size();i<size;i++){
                // For 3 chosen images this starts 3 separate uploads, and each one reports back
                // through uploadingSuccess.
                mPresenter.uploadingAnswerAccessory(imagesAdapter.getItemData(i));
            }
        }else{
            String mediaFile=null;

            //视频
            if(!TextUtils.isEmpty(videoPath)) {
                // Video wins over audio when both paths are set; only one media file is ever
                // uploaded.
                mediaFile=videoPath;
            }else if(!TextUtils.isEmpty(audioPath)) {
                //音频
                mediaFile=audioPath;
            }

            if(mediaFile!=null){
                mPresenter.uploadingAnswerAccessory(mediaFile);
            }else
                mPresenter.submitAnswer(questionId,content,null,null);

        }
    }

    /** 提交附件 */
    @Override
    public void uploadingSuccess(Accessory accessory) {
        // Submits when the collected count reaches the image count, for example on the 3rd success
        // out of 3. With no images the single media upload submits at once.
        tempFileNameList.add(accessory.tmpFileName+"/"+accessory.fileName);

        if(imagesAdapter.getDatas().size()>0&&tempFileNameList.size()==imagesAdapter.getDatas().size()){
            submitAnswer();
        }else if(imagesAdapter.getDatas().size()==0){
            submitAnswer();
        }


    }

    private void submitAnswer() {
        // For userType 3 only the first collected name is sent, in the single-attachment argument.
        // Other users send the whole list in the last argument.
        if(userType==3)
            mPresenter.submitAnswer(questionId,text_add.getText().toString().trim(),
                    tempFileNameList.isEmpty()?null:tempFileNameList.get(0),null);
        else
            mPresenter.submitAnswer(questionId,text_add.getText().toString().trim(),null,tempFileNameList);

        // Cleared after sending so a later submit does not reuse old upload names.
        tempFileNameList.clear();
    }

    /** 提交完成 */
    @Override
    public void submitQuestionResult() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(imagesAdapter!=null)
            imagesAdapter.onDestroy();
    }
}
