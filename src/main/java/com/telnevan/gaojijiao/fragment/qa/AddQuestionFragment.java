/*
 * Abstract screen for composing a question. It takes a text title plus one kind of attachment:
 * pictures, a recorded audio clip or a recorded video. Subclasses supply submitData and
 * onQATextChanged, and the base class validates the title before calling submitData. Fragment
 * arguments set the room, question, role and the optional audio or video path. That choice decides
 * which attachment area initAccessory shows and whether the add-picture menu item appears. Picked
 * pictures come back through onActivityResult into imagesAdapter. A 5-second timer on the submit
 * button, plus closeLoading, limits repeat submissions.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.QAImagesAdapter;
import com.telnevan.gaojijiao.base.BaseBackFragment;
import com.telnevan.gaojijiao.contract.QuestionAnswerContract;
import com.telnevan.gaojijiao.event.NetworkErrorEvent;
import com.telnevan.gaojijiao.presenter.QuestionAnswerPresenter;
import com.telnevan.gaojijiao.utils.AppUtils;
import com.telnevan.gaojijiao.utils.PictureSelectorUtils;
import com.telnevan.gaojijiao.utils.RxJavaHelper;
import com.telnevan.gaojijiao.utils.ScreenUtils;
import com.telnevan.gaojijiao.utils.StringUtils;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;
import com.telnevan.gaojijiao.view.qa.AudioView;
import com.luck.picture.lib.LocalMedia;
import com.luck.picture.lib.config.PictureConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * @Description:新建问题
 */

public abstract class AddQuestionFragment extends BaseBackFragment implements QuestionAnswerContract.View, AudioView.AudioViewCallback, TextWatcher {
    public static final String RXBUS_EVENT_TYPE = "AddQuestionFragment";
    protected LinearLayout layout_parent;
    protected EditText text_add;
    /**
     * Title length limit. The live counter in afterTextChanged and the check before submitting
     * both use it.
     */
    protected int maxNum = 200;
    protected RelativeLayout relativeLayout;
    protected ImageView mAudioImage;
    protected TextView mAudioText;
    protected InputMethodManager input;
    protected MenuTextView icon_submit;
    /**
     * Guards against a second submission while a click is still being handled. It is reset on
     * every exit path of the handler.
     */
    protected boolean is_submit = false;
    protected QuestionAnswerContract.Presenter mPresenter;
    protected String roomId;
    protected boolean isTeacher;
    protected String questionId;
    public WeakReference<AddQuestionFragment> wf;
    protected AudioView mAudioView;
    protected boolean isAdmin;
    protected TextView text_count;
    protected LoadMoreRecyclerView recycle_images;
    protected QAImagesAdapter imagesAdapter;
    /**
     * Grid columns for the picture strip, and the divisor for the square cell size.
     */
    protected int mLinesPictureCount = 4;
    protected Toolbar mToolbar;
    protected ArrayList<String> tempFileNameList;
    protected String audioPath;
    /**
     * Passed to the picture selector each time it is opened from the add menu item.
     */
    protected int imagesNum = 1;
    protected ImageView attachFile;
    protected String videoPath;
    protected int userType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRxSubscription(RXBUS_EVENT_TYPE, null);

        // The presenter object is not kept here: mPresenter is filled only through setPresenter.
        new QuestionAnswerPresenter(this);

        wf = new WeakReference<>(this);

        // getArguments() must be non-null. Missing keys fall back to null, false or -1.
        roomId = getArguments().getString("roomId");
        isAdmin = getArguments().getBoolean("admin", false);
        isTeacher = getArguments().getBoolean("isTeacher", false);
        questionId = getArguments().getString("questionId");
        audioPath = getArguments().getString("audio_record_path");
        videoPath = getArguments().getString("video_record_path");
        userType = getArguments().getInt("userType", -1);

        int orientation = getResources().getConfiguration().orientation;

        // Four columns in portrait and seven otherwise. The cell width still comes from the
        // shorter screen side, so landscape cells are smaller.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mLinesPictureCount = 4;
        } else {
            mLinesPictureCount = 7;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_question, container, false);
        layout_parent = view.findViewById(R.id.layout_parent);
        text_add = view.findViewById(R.id.text_add);
        text_count = view.findViewById(R.id.text_countent);
        relativeLayout = view.findViewById(R.id.relative_layout);
        mAudioText = view.findViewById(R.id.audio_text);
        mAudioImage = view.findViewById(R.id.audio_image);
        recycle_images = view.findViewById(R.id.recycle_images);
        attachFile = view.findViewById(R.id.image);
        mToolbar = view.findViewById(R.id.toolbar);
        initToolbarNav(mToolbar);
        mToolbar.inflateMenu(R.menu.menu_submit_question);
        // Pictures can be added only when the question carries no audio or video recording.
        if (StringUtils.isEmpty(audioPath) && StringUtils.isEmpty(videoPath)) {
            mToolbar.getMenu().findItem(R.id.menu_add_atta).setVisible(true);
        } else {
            mToolbar.getMenu().findItem(R.id.menu_add_atta).setVisible(false);
        }
        // For example, a 1080×1920 screen with 24 px padding gives 1080 − 48 = 1032, and 1032 / 4
        // = 258 px per cell. The video thumbnail, the audio box and the picture cells all use this
        // square size.
        int width = acquireWidth(getContext()) / mLinesPictureCount;
        attachFile.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
        text_add.addTextChangedListener(this);
        // The counter starts at the full limit, before any text is typed.
        text_count.setText(maxNum + "");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), mLinesPictureCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycle_images.setLayoutManager(gridLayoutManager);
        imagesAdapter = new QAImagesAdapter(getContext(), width);
        recycle_images.setAdapter(imagesAdapter);
        initAccessory();
        initClickEvent();
        return view;
    }

    protected void initClickEvent() {
        icon_submit = (MenuTextView) mToolbar.getMenu().findItem(R.id.sibmit).getActionView();
        icon_submit.setMenuTextView(getString(R.string.icon_submit), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View view) {
                // The button is disabled at once and re-enabled on the main thread after 5
                // seconds, or earlier by closeLoading, whichever comes first.
                icon_submit.setEnabled(false);
                Observable.timer(5, TimeUnit.SECONDS)
                        .compose(RxJavaHelper.io_main()).subscribe(new RxJavaHelper() {
                    @Override
                    public void _onNext(Object o) {
                        if (icon_submit != null) {
                            icon_submit.setEnabled(true);
                        }
                    }

                    @Override
                    public void _onError(Throwable e) {

                    }
                });
                // The title is trimmed before it is checked, so " a " counts as length 1 and is
                // rejected as too short.
                if (!is_submit) {
                    is_submit = true;
                    String title = text_add.getText().toString().trim();
                    if (TextUtils.isEmpty(title)) {
                        showToast(R.string.input_empty);
                        is_submit = false;
                        return;
                    }
                    if (title.length() < 2) {
                        showToast("问题标题长度不少于2");
                        is_submit = false;
                        return;
                    }
                    // The upper limit uses the trimmed length, while the counter shows the
                    // untrimmed length. A title padded past 200 characters can therefore still
                    // pass.
                    if (title.length() > maxNum) {
                        showToast(R.string.input_over);
                        is_submit = false;
                        return;
                    }
                    submitData(title);
                    // The flag is cleared as soon as submitData returns, so only the button's
                    // disabled state holds off a second tap.
                    is_submit = false;
                }
            }
        });
        MenuTextView addPictures = (MenuTextView) mToolbar.getMenu().findItem(R.id.menu_add_atta).getActionView();
        addPictures.setMenuTextView(getString(R.string.icon_add), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View view) {
                PictureSelectorUtils.toQAPic(AddQuestionFragment.this, imagesNum);
            }
        });

        imagesAdapter.setOnItemClickListener((position, view, holder) -> {
            // The picture is decoded from its file path at full size each time it is tapped, then
            // shown in a popup.
            Bitmap bitmap = BitmapFactory.decodeFile(imagesAdapter.getItemData(position));
            AppUtils.pushSingleImagePopupWindow(getContext(), null, bitmap);
        });
        attachFile.setOnClickListener(view -> {
            AppUtils.openMp4(videoPath);
        });

        mAudioImage.setOnClickListener(view -> {
            if (mAudioView != null) {
                mAudioView.onClick();
            }
        });


    }


    private void initAccessory() {
        // The three attachment modes exclude each other, and audio wins over video. In audio mode
        // the picture grid keeps its layout visibility and the audio box starts playback of the
        // recording.
        if (!StringUtils.isEmpty(audioPath)) {
            relativeLayout.setVisibility(View.VISIBLE);
            if (mAudioView == null) {
                mAudioView = new AudioView(this);
            }
            mAudioView.startMediaPlayer(audioPath);
        } else if (!StringUtils.isEmpty(videoPath)) {
            attachFile.setVisibility(View.VISIBLE);
            recycle_images.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            // The thumbnail can be null if the file cannot be read; setImageBitmap then leaves the
            // view empty.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
            attachFile.setImageBitmap(thumb);
        } else {
            attachFile.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            recycle_images.setVisibility(View.VISIBLE);
        }
    }

    protected abstract void submitData(String title);


    @Override
    public void setAudioText(String time) {
        if (mAudioText != null) {
            mAudioText.setText(time);
        }
    }

    @Override
    public void setAudioImage(int resId) {
        if (mAudioImage != null) {
            mAudioImage.setImageResource(resId);
        }
    }


    private int acquireWidth(Context context) {
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        // The shorter side is used, so the width stays the same in either orientation. The padding
        // is subtracted from both edges.
        int width = screenWidth > screenHeight ? screenHeight : screenWidth;
        return width - (int) (context.getResources().getDimension(R.dimen.padding_8_dp)) * 2;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 188 is the picture selector's result code, and its request code: a similar question
        // opened from here (request 21) returns no pictures
        if (requestCode == PictureConfig.CHOOSE_REQUEST && (resultCode == Activity.RESULT_OK || resultCode == 188)) {
            // A new selection replaces all previously picked images.
            List<LocalMedia> localMedia = (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            // data must be present for this result. An empty selection just clears the grid. The
            // grid is made visible only when at least one picture was picked.
            int size = localMedia.size();
            imagesAdapter.clear();
            for (int i = 0; i < size; i++) {
                LocalMedia media = localMedia.get(i);
                recycle_images.setVisibility(View.VISIBLE);
                imagesAdapter.addItem(media.getPath());
            }
        }
    }


    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }


    protected abstract void onQATextChanged(CharSequence s, int start, int before, int count);

    /**
     * closeLoading touches icon_submit, so initClickEvent must have run. The text listener and the
     * audio player are released before the view is torn down, and the presenter afterwards.
     */
    @Override
    public void onDestroyView() {
        closeLoading();
        if (text_add != null) {
            text_add.removeTextChangedListener(this);
        }
        if (mAudioView != null) {
            mAudioView.release();
        }
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onDestroy() {
        // Only a BitmapDrawable's bitmap is recycled, which in practice is the video thumbnail.
        // The check against isRecycled stops a second recycle.
        super.onDestroy();
        if (attachFile != null) {
            Drawable drawable = attachFile.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void setPresenter(QuestionAnswerContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void closeLoading() {
        super.closeLoading();
        // Re-enabling here lets the user retry right after a finished or failed request, without
        // waiting for the 5-second timer.
        icon_submit.setEnabled(true);
    }

    @Override
    public void networkError(NetworkErrorEvent event, MultiStatusLayout multi_status_layout) {
        // A network failure ends the loading state and re-enables the submit button.
        showToast("提交失败");
        closeLoading();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        onQATextChanged(s, start, before, count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter shows how many characters are left and may go negative. For example, 210
        // characters show -10, and the background switches to the alternate colour until the text
        // is back within 200.
        int count = maxNum - s.length();
        text_count.setText(count + "");
        if (count < 0) {
            text_count.setBackgroundColor(Color.parseColor("#66ffbb33"));
        } else {
            text_count.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

}
