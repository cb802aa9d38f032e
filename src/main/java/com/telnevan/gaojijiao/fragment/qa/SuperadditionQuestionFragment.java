/*
 * Reuses the AddQuestionFragment editor to add a follow-up to an existing question. onCreateView
 * adds a caption and an info block to layout_parent, then asks the presenter for the original
 * question, which returns through onloadQuestionDataResult. Submitting uploads at most one
 * attachment (the first image, else the video, else the audio), and uploadingSuccess then posts
 * the text with the uploaded file. With no attachment, the text is posted directly. A successful
 * post finishes the host activity with RESULT_OK.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.bean.qa.Accessory;
import com.telnevan.gaojijiao.bean.qa.CommonQuestion;
import com.telnevan.gaojijiao.contract.QuestionAnswerContract;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.utils.DensityUtils;
import com.telnevan.gaojijiao.utils.Urls;

public class SuperadditionQuestionFragment extends AddQuestionFragment implements QuestionAnswerContract.SuperadditionQuestionView {

    private TextView title;
    private TextView question_user;
    private TextView question_time;

    /**
     * Packs the room, the two role flags, the recorded audio and video paths and the original
     * questionId into the arguments bundle.
     */
    public static SuperadditionQuestionFragment newInstance(String roomId, boolean admin, boolean isTeacher, String audioPath, String videoPath, String questionId) {
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putBoolean("admin",admin);
        args.putBoolean("isTeacher",isTeacher);
        args.putString("audio_record_path",audioPath);
        args.putString("video_record_path",videoPath);
        args.putString("questionId",questionId);
        SuperadditionQuestionFragment fragment = new SuperadditionQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mToolbar.setTitle("追加提问");

        TextView textView = new TextView(getContext());
        textView.setText("原问题描述");
        textView.setGravity(Gravity.CENTER);
        // Left padding is 10 dp, and top, right and bottom padding are 5 dp.
        textView.setPadding((int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_5_dp), (int) getResources().getDimension(R.dimen.padding_5_dp), (int) getResources().getDimension(R.dimen.padding_5_dp));
        layout_parent.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        View info_view = inflater.inflate(R.layout.layout_superaddadd_question_info, layout_parent, false);

        layout_parent.addView(info_view);
        title = info_view.findViewById(R.id.text_view_question_content);
        question_user = info_view.findViewById(R.id.text_view_question_user);
        question_time = info_view.findViewById(R.id.text_view_question_answer_time);
        // The three info views are looked up before this request so that onloadQuestionDataResult
        // can fill them.
        mPresenter.onloadQuestionData(questionId);
        return view;
    }

    @Override
    protected void submitData(String text) {

        // Only one attachment is uploaded, with images ahead of video and video ahead of audio.
        // For example, one image plus a video uploads only the image, and only the first image in
        // imagesAdapter.
        if (imagesAdapter.getDatas().size() > 0) {
            String imagePath = imagesAdapter.getItemData(0);
            mPresenter.uploadingQuestionAccessory(imagePath);
        } else if (!TextUtils.isEmpty(videoPath)) {
            mPresenter.uploadingQuestionAccessory(videoPath);
        } else if (!TextUtils.isEmpty(audioPath)) {
            mPresenter.uploadingQuestionAccessory(audioPath);
        } else {
            // The save URL carries roomId as _roomId and the original questionId as _pid.
            mPresenter.submitQuestion(Urls.URL_QA_Q_SAVE+"_roomId="+roomId+"&_pid="+questionId+"&__ajax=true", text, null,null);
        }

    }

    @Override
    public void uploadingSuccess(Accessory accessory) {
        // Reads the trimmed editor text again when the upload finishes, and passes the attachment
        // as "tmpFileName/fileName".
        mPresenter.submitQuestion(Urls.URL_QA_Q_SAVE+"_roomId="+roomId+"&_pid="+questionId+"&__ajax=true", text_add.getText().toString().trim(), null, accessory.tmpFileName+"/"+accessory.fileName);
    }

    @Override
    public void submitQuestionResult() {
        // RESULT_OK tells the calling screen that the post succeeded.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onloadQuestionDataResult(CommonQuestion commonQuestion) {
        question_time.setText(AppUtils.formatTime(commonQuestion.question.createTime));
        question_user.setText(commonQuestion.question.ownerUserid);

        // Classic questions get an icon in front of the title
        if (commonQuestion.question.isClassic) {
            // The tag icon is embedded as an img whose src is the drawable's resource id. The
            // ImageGetter parses that id back and sizes the drawable to 20×20 dp, and the short
            // title is then appended after a space.
            Spanned spanned = Html.fromHtml("<img src='" + R.mipmap.ic_question_tag + "'/>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable drawable = getContext().getResources().getDrawable(id);
                    drawable.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
                    return drawable;
                }
            }, null);
            title.setText(spanned);
            title.append(" " + commonQuestion.question.shortTitle);
        } else {
            title.setText(commonQuestion.question.shortTitle);
        }
    }
}
