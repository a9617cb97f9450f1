/*
 * Wraps a QBadgeView that is created on first use and bound to this view, and turns
 * NotificationValue counts into a number, a "+n" or "99+" label, a dot, or nothing. A visibility
 * set before the badge exists is kept in pendingVisibility and applied when ensureBadge builds it.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.solranor.im.parser.NotificationValue;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class BadgeView extends View {
    QBadgeView badge;
    private int pendingVisibility = View.VISIBLE;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void ensureBadge() {
        if (badge == null) {
            badge = new QBadgeView(getContext());
            badge.setBadgeGravity(Gravity.START | Gravity.TOP);
            badge.setBadgeTextSize(10f, true);
            badge.setShowShadow(false);
            badge.bindTarget(this);
            badge.setVisibility(pendingVisibility);
        }
    }

    /**
     * Null hides the badge; a positive count shows text; otherwise isExtra selects a dot, and if
     * it is false the badge is hidden.
     */
    public void updateCount(NotificationValue count, boolean integerCount) {
        ensureBadge();
        if (count == null) {
            badge.hide(false);
            badge.setGravityOffset(0, false);
            return;
        }
        if (count.getCount() > 0) {
            float width = badge.getBadgeTextSize(false);
            // Single digits shift by half the badge text size through the single-offset overload;
            // 10 and above shift only on the second axis.
            if (count.getCount() < 10) {
                badge.setGravityOffset(-width / 2, false);
            } else {
                badge.setGravityOffset(0, -width / 2, false);
            }
            // "+n" text for integerCount, replaced by "99+" above 99; otherwise the raw number
            // goes to setBadgeNumber.
            if (integerCount) {
                if (count.getCount() > 99) {
                    badge.setBadgeText("99+");
                } else {
                    badge.setBadgeText("+" + count.getCount());
                }
            } else {
                badge.setBadgeNumber(count.getCount());
            }
        } else {
            if (count.isExtra()) {
                showDot();
            } else {
                badge.hide(false);
            }
            badge.setGravityOffset(0, false);
        }
    }

    public void showDot() {
        ensureBadge();
        badge.setGravityOffset(5, true);
        // 0xFFFFFFFF is the int -1.
        badge.setBadgeNumber(0xFFFFFFFF);
    }

    public void setCount(NotificationValue count) {
        updateCount(count, false);
    }


    /**
     * Like setGravity, this does nothing until a count or dot has created the badge.
     */
    public void setDraggable(Badge.OnDragStateChangedListener listener) {
        if (badge != null) {
            badge.setOnDragStateChangedListener(listener);
        }
    }

    public void setGravity(int gravity) {
        if (badge != null) {
            badge.setBadgeGravity(gravity);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (badge != null) {
            badge.setVisibility(visibility);
        } else {
            // ensureBadge applies this when it builds the badge; once the badge exists, visibility
            // is forwarded directly.
            pendingVisibility = visibility;
        }
    }
}
