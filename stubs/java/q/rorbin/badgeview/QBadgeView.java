// Stands in for the badge view library's QBadgeView: draws a red dot or a short text in the top right
// corner of the target view, in the target's overlay.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

public class QBadgeView extends Drawable implements Badge {
    private final DisplayMetrics mMetrics;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;
    private boolean mShowShadow = true;

    public QBadgeView(Context context) {
        mMetrics = context.getResources().getDisplayMetrics();
        mPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * mMetrics.scaledDensity);
    }

    /**
     * QBadgeView moves the target into a new container holding both views; here the target stays
     * where it is and the badge is only a drawable in its overlay.
     */
    public Badge bindTarget(View target) {
        setBounds(0, 0, target.getWidth(), target.getHeight());
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> setBounds(0, 0, r - l, b - t));
        target.getOverlay().add(this);
        return this;
    }

    private Badge update(String text) {
        mText = text;
        invalidateSelf();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        return update(number == 0 ? null : number < 0 ? "" : String.valueOf(number));
    }

    @Override
    public Badge setBadgeText(String text) {
        return update(text);
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue ? size * mMetrics.scaledDensity : size);
        return update(mText);
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        return update(mText);
    }

    @Override
    public void hide(boolean animate) {
        // animate is ignored here; QBadgeView plays a break-apart animation first when it is true.
        update(null);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mText == null) return;
        Rect bounds = getBounds();
        float radius = mText.isEmpty() ? 4 * mMetrics.density : mTextPaint.getTextSize() * 0.75f;
        float halfWidth = Math.max(radius, mTextPaint.measureText(mText) / 2 + radius / 2);
        float cx = bounds.right - halfWidth, cy = bounds.top + radius;
        if (mShowShadow) mPaint.setShadowLayer(mMetrics.density, 0, mMetrics.density / 2, 0x66000000);
        else mPaint.clearShadowLayer();
        canvas.drawRoundRect(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius, radius, radius, mPaint);
        canvas.drawText(mText, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
