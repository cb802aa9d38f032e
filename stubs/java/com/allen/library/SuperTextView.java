// Stands in for the SuperTextView library: a row with a text at the left and one in the centre (from the
// layout's sCenterTextString, or set later), each of which can carry drawables.
package com.allen.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperTextView extends FrameLayout {
    private final TextView mLeftTextView;
    private final TextView mCenterTextView;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftTextView = addText(Gravity.START | Gravity.CENTER_VERTICAL);
        mCenterTextView = addText(Gravity.CENTER);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("sCenterTextString".equals(attrs.getAttributeName(i))) setCenterString(attrs.getAttributeValue(i));
        }
    }

    private TextView addText(int gravity) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public SuperTextView setLeftString(CharSequence text) {
        mLeftTextView.setText(text);
        return this;
    }

    public SuperTextView setCenterString(CharSequence text) {
        mCenterTextView.setText(text);
        return this;
    }

    public TextView getCenterTextView() {
        return mCenterTextView;
    }

    public SuperTextView setCenterTvDrawableRight(Drawable drawable) {
        Drawable[] drawables = mCenterTextView.getCompoundDrawables();
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mCenterTextView.setCompoundDrawables(drawables[0], drawables[1], drawable, drawables[3]);
        return this;
    }

    /** Puts drawables left and right of textView, padding in dp away; width or height -1 keeps the drawable's own. */
    public SuperTextView setDefaultDrawable(TextView textView, Drawable left, Drawable right, int padding, int width, int height) {
        for (Drawable drawable : new Drawable[]{left, right}) {
            if (drawable != null)
                drawable.setBounds(0, 0, width > 0 ? width : drawable.getIntrinsicWidth(), height > 0 ? height : drawable.getIntrinsicHeight());
        }
        textView.setCompoundDrawables(left, null, right, null);
        textView.setCompoundDrawablePadding((int) (padding * getResources().getDisplayMetrics().density));
        return this;
    }
}
