/*
 * Stand-in for q.rorbin:badgeview's QBadgeView (not served). It draws the badge (a red circle or
 * pill with the number or text, or a dot) in the target view's overlay, at the badge gravity and
 * offset. Dragging the badge away is not supported; the drag listener is only kept.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {

    private final float density;
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final BadgeDrawable drawable = new BadgeDrawable();
    private View target;
    private String text = "";
    private boolean dot;
    private boolean hidden = true;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * density);
    }

    private float px(float value, boolean isDp) {
        return isDp ? value * density : value;
    }

    public Badge bindTarget(View target) {
        if (this.target != null) {
            this.target.getOverlay().remove(drawable);
        }
        this.target = target;
        // The badge draws in the target's overlay in this stub, and the target's layout is left as
        // it is; the library puts the target into a badge container in its parent.
        target.getOverlay().add(drawable);
        refresh();
        return this;
    }

    public Badge setBadgeNumber(int number) {
        dot = number < 0;
        hidden = number == 0;
        text = number > 99 ? "99+" : number > 0 ? String.valueOf(number) : "";
        refresh();
        return this;
    }

    public Badge setBadgeText(String badgeText) {
        dot = false;
        hidden = badgeText == null;
        text = badgeText == null ? "" : badgeText;
        refresh();
        return this;
    }

    /**
     * The badge vanishes at once whatever animate says, with no hiding animation as in the
     * library.
     */
    public void hide(boolean animate) {
        hidden = true;
        refresh();
    }

    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        refresh();
        return this;
    }

    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = px(x, isDpValue);
        offsetY = px(y, isDpValue);
        refresh();
        return this;
    }

    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(px(size, isSpValue));
        refresh();
        return this;
    }

    public float getBadgeTextSize(boolean isSpValue) {
        return isSpValue ? textPaint.getTextSize() / density : textPaint.getTextSize();
    }

    /**
     * The flag is ignored: no shadow is drawn in this stub, unlike the library.
     */
    public Badge setShowShadow(boolean showShadow) {
        return this;
    }

    /**
     * The listener is dropped and the badge can't be dragged away, while in the library a listener
     * makes the badge draggable.
     */
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        return this;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        refresh();
    }

    private void refresh() {
        if (target != null) {
            drawable.setBounds(0, 0, target.getWidth(), target.getHeight());
            target.invalidate();
        }
    }

    private class BadgeDrawable extends Drawable {
        private final RectF rect = new RectF();

        @Override
        public void draw(Canvas canvas) {
            if (hidden || getVisibility() != VISIBLE || target == null) {
                return;
            }
            float height = dot ? 8 * density : textPaint.getTextSize() + 6 * density;
            float width = dot ? height : Math.max(height, textPaint.measureText(text) + 10 * density);
            int w = target.getWidth();
            int h = target.getHeight();
            int horizontal = Gravity.getAbsoluteGravity(gravity, target.getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            float left = horizontal == Gravity.LEFT ? offsetX
                    : horizontal == Gravity.CENTER_HORIZONTAL ? (w - width) / 2 : w - width - offsetX;
            int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            float top = vertical == Gravity.BOTTOM ? h - height - offsetY
                    : vertical == Gravity.CENTER_VERTICAL ? (h - height) / 2 : offsetY;
            rect.set(left, top, left + width, top + height);
            canvas.drawRoundRect(rect, height / 2, height / 2, backgroundPaint);
            if (!dot) {
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                canvas.drawText(text, rect.centerX(), rect.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
