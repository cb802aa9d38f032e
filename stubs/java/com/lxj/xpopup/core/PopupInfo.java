// Stands in for XPopup's PopupInfo: the display options of one popup.
package com.lxj.xpopup.core;

public class PopupInfo {
    public boolean isDestroyOnDismiss;
    public boolean isCenterHorizontal;
    public boolean hasShadowBg = true;
    public int offsetY;
}
