/*
 * Shows a web page dialog whose size and position come from fractional arguments, and tells a
 * RouterViewModel when the dialog closes.
 */
package com.baijiayun.liveuibase.toolbox.custom_webpage;

import android.view.Gravity;
import android.view.WindowManager;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.utils.DisplayUtils;
import com.baijiayun.liveuibase.viewmodel.RouterViewModel;

public class CustomWebPageDialogFragment extends BaseWebViewDialogFragment{
    /**
     * Must be supplied through setRouter before the dialog closes, because closeDialogFragment
     * dereferences it.
     */
    private RouterViewModel listener;
    @Override
    protected void closeDialogFragment() {
        super.closeDialogFragment();
        // After the base class has closed the dialog, the close is signalled by assigning an empty
        // string to the router's close-webpage action.
        listener.getActionCloseWebpage().setValue("");
    }

    public void setRouter(RouterViewModel viewModel){
        listener = viewModel;
    }

    @Override
    protected void setWindowParams(WindowManager.LayoutParams lp) {
        // -1 is MATCH_PARENT. It is kept when an argument is missing or is not strictly between 0
        // and 1. For example, a width of 0.5 on a 1080-pixel-wide screen gives 540.
        int width = -1;
        int height = -1;
        int x = 0;
        int y = 0;
        if (getArguments() != null) {
            if (getArguments().getFloat("width") > 0 && getArguments().getFloat("width") < 1){
                width = (int)(DisplayUtils.getScreenWidth(getContext()) * getArguments().getFloat("width"));
            }
            if (getArguments().getFloat("height") > 0 && getArguments().getFloat("height") < 1){
                height = (int)(DisplayUtils.getScreenHeight(getContext()) * getArguments().getFloat("height"));
            }
            // The offsets are fractions of the screen with no range check; a missing key reads as
            // 0, which puts the window at the top-left.
            x = (int)(DisplayUtils.getScreenWidth(getContext()) * getArguments().getFloat("x"));
            y = (int)(DisplayUtils.getScreenHeight(getContext()) * getArguments().getFloat("y"));
        }
        lp.width = width;
        lp.height = height;
        // LEFT|TOP makes lp.x and lp.y offsets from the screen's top-left corner.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = x;
        lp.y = y;
        lp.windowAnimations = R.style.BJYLiveBaseSendMsgDialogAnim;
    }

}
