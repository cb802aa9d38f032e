/*
 * Styles itself as white, centred 20 sp text with 12 dp side padding. setMenuTextView then applies
 * an icon font, the text and a click handler. The font is loaded once from
 * assets/iconfont/iconfont.ttf into a static field that all instances share, through the
 * application context.
 */
package com.telnevan.gaojijiao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Toolbar action view showing an icon-font glyph (or a short word); a tap gives a short press
 * animation and calls the listener.
 */
public class MenuTextView extends AppCompatTextView {
    private static Typeface sIconFont;

    public MenuTextView(Context context) {
        this(context, null);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // setTextSize(float) takes sp, so the size is 20 sp.
        setTextSize(20);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
    }

    public void setMenuTextView(String text, final MenuTextViewListener listener) {
        if (sIconFont == null) {
            sIconFont = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "iconfont/iconfont.ttf");
        }
        setTypeface(sIconFont);
        setText(text);
        setOnClickListener(v -> {
            // Cancelling first makes a quick second tap restart from 0.8 instead of continuing a
            // half-finished animation.
            v.animate().cancel();
            v.setScaleX(0.8f);
            v.setScaleY(0.8f);
            v.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            // The listener is called at once, not after the 150 ms animation, and it must not be
            // null or the tap throws here.
            listener.onClickAnim(v);
        });
    }

    public interface MenuTextViewListener {
        void onClickAnim(View view);
    }
}
