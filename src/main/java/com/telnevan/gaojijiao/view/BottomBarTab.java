/*
 * Builds an icon above a title in code and colours both in setSelected, which BottomBar calls as
 * the selection moves. The selected colour comes from R.color.colorPrimary and the unselected one
 * from R.color.tab_unselect. The icon is tinted through ImageViewCompat so that it always matches
 * the title's colour.
 */
package com.telnevan.gaojijiao.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.telnevan.gaojijiao.R;

/**
 * One tab of the bottom bar: icon over title, tinted with the primary colour while selected.
 */
public class BottomBarTab extends LinearLayout {
    private final ImageView mIcon;
    private final TextView mTitle;

    public BottomBarTab(Context context, @DrawableRes int icon, String title) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Converts 4 dp to pixels, for example 12 px at density 3; this value pads the top and
        // bottom and also sizes the icon.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mIcon = new ImageView(context);
        mIcon.setImageResource(icon);
        // The icon is six times the padding, so 24 dp square (72 px at density 3).
        int size = padding * 6;
        addView(mIcon, new LayoutParams(size, size));
        mTitle = new TextView(context);
        mTitle.setText(title);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Runs after mIcon and mTitle exist, because the override uses both; each new tab starts
        // in the unselected colour.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int color = ContextCompat.getColor(getContext(), selected ? R.color.colorPrimary : R.color.tab_unselect);
        ImageViewCompat.setImageTintList(mIcon, ColorStateList.valueOf(color));
        mTitle.setTextColor(color);
    }
}
