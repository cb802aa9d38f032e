/*
 * Provides subclasses with a helper that hides a time label when the text is empty.
 */
package com.telnevan.gaojijiao.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telnevan.gaojijiao.base.BaseFragment;

public class StudyBaseFragment extends BaseFragment {

    /**
     * 设置时间文字，为空时隐藏
     */
    protected void setTextViewTime(TextView tv, String time){
        // TextUtils.isEmpty counts both null and "" as empty. The non-empty branch sets the text
        // but leaves visibility as it is.
        if(TextUtils.isEmpty(time)){
            tv.setVisibility(View.GONE);
        }else {
            tv.setText(time);
        }
    }

}
