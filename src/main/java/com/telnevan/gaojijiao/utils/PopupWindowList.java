/*
 * Shows a list as a drop-down PopupWindow under an anchor view, with one RecyclerView row per
 * item. A PopupWindowListCallBack fills each row's TextView, receives clicks and hears about
 * dismissal. At most one popup is held in popupWindow: showList closes an open one instead of
 * opening another, and the dismiss listener clears the field.
 */
package com.telnevan.gaojijiao.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder;
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter;

import java.util.List;

public class PopupWindowList<T> {
    private PopupWindow popupWindow;
    private PopupWindowListCallBack mCallBack;
    public PopupWindowList(PopupWindowListCallBack callBack){
        mCallBack = callBack;
    }
    public void showList(Context context, View parent, final List<T> data, int width, int showNum){
        showList(context,parent,data,width,showNum,false);
    }
    public void showList(Context context, View parent, final List<T> data, int width, int showNum,boolean isOption){
        // A second call while a popup is open therefore acts as a toggle and only closes it.
        if(dismissPop()){
            return;
        }
        if(data == null || data.isEmpty()){
            return;
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_recyclerview,null);
        RecyclerView recyclerView = layout.findViewById(R.id.recycler);
        CommonAdapter<T> adapter = new CommonAdapter<T>(context, R.layout.layout_text_item) {
            @Override
            protected void convert(BaseViewHolder holder, T item, int position) {
                mCallBack.setItemContent(holder.getView(R.id.text_view_item),item);
            }
        };
        adapter.setData(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.setOnItemClickListener((position, itemView, holder) ->
                mCallBack.onItemClick(position,data.get(position)));
        // Each row counts as the item dimension plus 1dp, and at most showNum rows are shown; 5
        // items with showNum 3 give 3 row heights, and the list scrolls.
        int height = (int) context.getResources().getDimension(R.dimen.text_item_layout_height)+ DensityUtils.dp2px(1f);
        // A width of 0 means the anchor's width.
        if(width == 0){
            width = parent.getWidth();
        }
        int heightAll = 0;
        if(data.size() > showNum){
            heightAll = height * showNum;
        } else {
            heightAll = height * data.size();
        }
        // Runs before popupWindow is assigned; the shelter's click handler reads the field only on
        // click, when it holds the new popup.
        optionShelter(isOption,layout,recyclerView,heightAll);
        // In option mode the window wraps its content, so the visible shelter adds height beyond
        // the fixed-height list; otherwise the window itself is heightAll tall.
        popupWindow = new PopupWindow(layout,width,isOption?ViewGroup.LayoutParams.WRAP_CONTENT:heightAll,true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // PopupWindow.dismiss also runs this listener, so dismissPop and the shelter both end here
        // and notify the caller.
        popupWindow.setOnDismissListener(() -> {
            popupWindow = null;
            mCallBack.onDismissCallback();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The x offset centres the popup under the anchor; a 400 px anchor and a 300 px width
        // shift it 50 px right.
        popupWindow.showAsDropDown(parent,(parent.getWidth() - width)/2,0);
    }

    /**
     * 是否添加遮罩及点击消失
     * @param isOption
     */
    private void optionShelter(boolean isOption,View layout,RecyclerView recyclerView,int heightAll){
        View viewShelter = layout.findViewById(R.id.view_shelter);
        viewShelter.setOnClickListener(view-> popupWindow.dismiss());
        if(isOption){
            viewShelter.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,heightAll);
            recyclerView.setLayoutParams(params);
        } else {
            viewShelter.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(params);
        }
    }

    public boolean dismissPop(){
        if(popupWindow != null){
            popupWindow.dismiss();
            popupWindow = null;
            return true;
        }
        return false;
    }
    public boolean isDismissPop(){
        return popupWindow == null;
    }
    public interface PopupWindowListCallBack<T>{
        void setItemContent(TextView textView,T item);
        void onItemClick(int position,T item);
        void onDismissCallback();
    }
}
