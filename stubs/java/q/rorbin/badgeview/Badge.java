// Stands in for the badge view library's Badge: the handle through which a bound badge is changed.
package q.rorbin.badgeview;

public interface Badge {
    /** 0 hides the badge, a negative number shows a dot. */
    Badge setBadgeNumber(int number);

    /** null hides the badge, "" shows a dot. */
    Badge setBadgeText(String text);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setShowShadow(boolean showShadow);

    void hide(boolean animate);
}
