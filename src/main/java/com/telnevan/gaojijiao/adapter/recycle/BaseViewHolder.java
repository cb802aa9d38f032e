/*
 * Binds one RecyclerView row. Each child view is looked up by id once and kept in a per-holder
 * cache. Every setter fetches its view through getView, changes it and returns the holder. A
 * holder is made from a layout id through createViewHolder, or built directly from a view, as the
 * header and footer wrapper does.
 */
package com.telnevan.gaojijiao.adapter.recycle;

import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Row holder that caches its child views by id; the setters return the holder so calls chain.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps each view id to the child found under itemView. It lives as long as the holder, so a
     * recycled row reuses its earlier lookups.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public static BaseViewHolder createViewHolder(ViewGroup parent, int layoutId) {
        // Inflating with attachToRoot false gives the view the parent's layout params without
        // adding it to the parent, since RecyclerView attaches rows itself.
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id that is not found stores null, and get then returns null again, so the search
            // runs again on every call for that id.
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view class fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseViewHolder setImage(int viewId, String uri) {
        SimpleDraweeView view = getView(viewId);
        view.setImageURI(Uri.parse(uri));
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public BaseViewHolder setVisible(int viewId, boolean visible) {
        // False gives GONE, which takes the view out of layout; setVisibleOrInvisible uses
        // INVISIBLE instead, which keeps the view's space.
        return setVisible(viewId, visible ? View.VISIBLE : View.GONE);
    }

    public BaseViewHolder setVisibleOrInvisible(int viewId, boolean visible) {
        return setVisible(viewId, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BaseViewHolder setTextColorRes(int viewId, int colorRes) {
        return setTextColor(viewId, ContextCompat.getColor(itemView.getContext(), colorRes));
    }

    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
