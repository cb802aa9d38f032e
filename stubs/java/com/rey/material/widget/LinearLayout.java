// Stands in for rey5137 material's LinearLayout: a LinearLayout that shows the theme's touch
// feedback (ripple) when pressed.
package com.rey.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

public class LinearLayout extends android.widget.LinearLayout {
    public LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        if (getForeground() == null
                && context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true))
            setForeground(context.getDrawable(value.resourceId));
    }
}
