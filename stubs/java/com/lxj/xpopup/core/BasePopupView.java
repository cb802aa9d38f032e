// Stands in for XPopup's BasePopupView: inflates the popup's layout and shows it in a layer over its
// activity's window; a touch outside the content dismisses it.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private View mContent;

    public BasePopupView(Context context) {
        super(context);
        // Any touch outside the content dismisses in this stub; XPopup lets the popup's options
        // turn this off.
        setOnClickListener(v -> dismiss());
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected void onCreate() {
    }

    protected FrameLayout.LayoutParams getContentParams(int width) {
        return new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        if (mContent == null) {
            mContent = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            mContent.setClickable(true);
            int width = getPopupWidth() > 0 ? getPopupWidth() : LayoutParams.WRAP_CONTENT;
            if (getMaxWidth() > 0 && width > getMaxWidth()) width = getMaxWidth();
            addView(mContent, getContentParams(width));
            onCreate();
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : 0);
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ((ViewGroup) ((Activity) context).getWindow().getDecorView())
                .addView(this, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return this;
    }

    /**
     * The view is removed at once in this stub; XPopup first plays its dismiss animation.
     */
    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        if (popupInfo.isDestroyOnDismiss) {
            removeAllViews();
            mContent = null;
        }
    }
}
