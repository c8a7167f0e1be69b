/*
 * A floating action button that keeps a list of menu buttons and can be dragged around inside its
 * parent while draftable is true. A drag starts only after the finger moves past the system touch
 * slop. Until then, the events go to the normal button handling, so a plain tap still clicks. Once
 * a drag has started, the move and up events are consumed, so the drag never ends in a click. When
 * draftable is false, or the parent is not a View, touches go straight to the normal button
 * handling.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以拖动位置的悬浮菜单按钮：registerButton 登记它展开时带出的几个按钮
 * （展开、收起的动画在 AnimationUtil.slideButtons / closeButtons 里）。
 * 菜单收起时（isDraftable 为 true）可以用手指拖到别处，没有拖动的点击照常回调 OnClickListener。
 */
public class FloatingDraftButton extends FloatingActionButton {

    /**
     * Buttons the menu opens; the list itself is returned by getButtons, not a copy.
     */
    private final List<FloatingActionButton> buttons = new ArrayList<FloatingActionButton>();
    /** 菜单收起、可以拖动 */
    private boolean draftable = true;
    /**
     * Minimum distance in pixels that the finger must move before a touch counts as a drag.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates at the press; the drag is measured from these because the button
     * moves under the finger.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The button's position in its parent at the press; each move adds the finger's total offset
     * to it.
     */
    private float downX;
    private float downY;
    private boolean isDragging;

    public FloatingDraftButton(Context context) {
        this(context, null);
    }

    public FloatingDraftButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 登记一个菜单按钮（已登记的不重复登记）
     */
    public void registerButton(FloatingActionButton button) {
        // Null and already-listed buttons are ignored, so the list has no duplicates.
        if (button != null && !buttons.contains(button)) {
            buttons.add(button);
        }
    }

    public void removeButton(FloatingActionButton button) {
        buttons.remove(button);
    }

    /** 登记的菜单按钮 */
    public List<FloatingActionButton> getButtons() {
        return buttons;
    }

    /**
     * 菜单是否收起（收起时可以拖动）
     */
    public boolean isDraftable() {
        return draftable;
    }

    public void setDraftable(boolean draftable) {
        this.draftable = draftable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a View parent gives the size that the drag is clamped to.
        if (!draftable || !(getParent() instanceof View)) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because getX()/getY() of the event are relative
                // to this view, which moves during the drag.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // The drag starts once either axis passes the slop; after that it continues even
                // if the finger comes back within it.
                if (!isDragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    isDragging = true;
                    // Clears the pressed state so that the button does not look tapped while it is
                    // being dragged.
                    setPressed(false);
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isDragging) {
                    View parent = (View) getParent();
                    // Keeps the button fully inside the parent. For example, in a 1080-wide parent
                    // a 150-wide button has x between 0 and 930.
                    float x = Math.max(0, Math.min(downX + dx, parent.getWidth() - getWidth()));
                    float y = Math.max(0, Math.min(downY + dy, parent.getHeight() - getHeight()));
                    setX(x);
                    setY(y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // 拖动结束，不算点击
                    isDragging = false;
                    setPressed(false);
                    // Consuming the up event without calling super means that the drag does not
                    // fire a click.
                    return true;
                }
                break;
            // Cancel and other actions end any drag in progress.
            default:
                isDragging = false;
                break;
        }
        return super.onTouchEvent(event);
    }
}
