// Stands in for XPopup's PositionPopupView: a popup placed at the top of the window, moved down by
// offsetY and centred horizontally when asked.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class PositionPopupView extends BasePopupView {
    public PositionPopupView(Context context) {
        super(context);
    }

    @Override
    protected FrameLayout.LayoutParams getContentParams(int width) {
        FrameLayout.LayoutParams params = super.getContentParams(width);
        params.gravity = Gravity.TOP | (popupInfo.isCenterHorizontal ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        params.topMargin = popupInfo.offsetY;
        return params;
    }
}
