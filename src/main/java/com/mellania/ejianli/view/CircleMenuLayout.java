/*
 * Lays out a ring of menu items around one or more centre children inside a square. centerCount
 * marks where the centre children end in the child list: those present after inflation, or a
 * zero-size placeholder. setMenuItemIconsAndTexts replaces the children after that index.
 * onMeasure gives centre children a third of the side and items a quarter, and onLayout stacks the
 * centre group in the middle and spaces items evenly clockwise from the top. Clicks go to the one
 * OnMenuItemClickListener, read when the click happens, so it can be set before or after the items
 * are built.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewGroup;

/**
 * 首页的圆形菜单：菜单项（图标在上、文字在下）从正上方开始顺时针均匀排成一圈，
 * 布局文件里写在它里面的子 View 放在圆心（中心按钮）。
 * 子 View 的顺序：先是中心的子 View（布局里没有时放一个空的占位 View），后面依次是菜单项，
 * 所以第 n 个菜单项是 getChildAt(n + 1)（只有一个中心 View 时），它是 LinearLayout，
 * getChildAt(0) 是图标 ImageView，getChildAt(1) 是文字 TextView。
 * 点菜单项回调 itemClick(菜单项, 序号)，点中心 View 回调 itemCenterClick（中心 View 另设了
 * OnClickListener 时以它为准）。
 */
public class CircleMenuLayout extends ViewGroup {

    /** 菜单项的大小占整个圆直径的比例 */
    private static final float ITEM_SIZE_RATIO = 1 / 4f;
    /** 中心 View 的大小占整个圆直径的比例 */
    private static final float CENTER_SIZE_RATIO = 1 / 3f;

    /**
     * Number of leading children treated as centre views; menu items start at this index.
     */
    private int centerCount = 0;
    /**
     * Count of items built by the last setMenuItemIconsAndTexts; onLayout divides the circle by
     * it.
     */
    private int menuItemCount = 0;
    private OnMenuItemClickListener onMenuItemClickListener;

    public CircleMenuLayout(Context context) {
        super(context);
        addCenterPlaceholder();
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An empty layout gets a placeholder so centerCount is at least 1 and item indices start
        // after it.
        if (getChildCount() == 0) {
            addCenterPlaceholder();
        }
        // Every inflated child counts as a centre view and reports itemCenterClick, replacing any
        // click listener it had up to this point.
        centerCount = getChildCount();
        for (int i = 0; i < centerCount; i++) {
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.itemCenterClick(v);
                    }
                }
            });
        }
    }

    private void addCenterPlaceholder() {
        // The placeholder fills the centre slot so items still start at index 1; being a plain
        // View it draws nothing.
        addView(new View(getContext()), new LayoutParams(0, 0));
        centerCount = 1;
    }

    /**
     * 设置菜单项：每一项一个图标、一个文字（替换原来的菜单项）
     */
    public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
        // Removes only the old items, keeping the centre children at the front.
        removeViews(centerCount, getChildCount() - centerCount);
        // The longer array sets the count, so 3 icons and 2 texts give 3 items, the last one
        // without text; both null gives no items.
        menuItemCount = Math.max(resIds == null ? 0 : resIds.length, texts == null ? 0 : texts.length);
        Context context = getContext();
        for (int i = 0; i < menuItemCount; i++) {
            // Copied into a final local so each click listener reports its own position.
            final int index = i;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (resIds != null && i < resIds.length) {
                imageView.setImageResource(resIds[i]);
            }
            // Height 0 with weight 1 gives the icon whatever height the text leaves, since each
            // item is measured to an exact square.
            item.addView(imageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setSingleLine(true);
            if (texts != null && i < texts.length) {
                textView.setText(texts[i]);
            }
            item.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.itemClick(v, index);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // If one dimension is unconstrained the other one sets the side, otherwise the smaller one
        // does, so the view stays square.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = height;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = width;
        } else {
            size = Math.min(width, height);
        }
        // A zero side, such as when the used spec has size 0, falls back to the screen width.
        if (size <= 0) {
            size = getResources().getDisplayMetrics().widthPixels;
        }
        // A 720 px side gives 180 px items and 240 px centre views, each measured as an exact
        // square.
        int itemSize = (int) (size * ITEM_SIZE_RATIO);
        int centerSize = (int) (size * CENTER_SIZE_RATIO);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childSize = i < centerCount ? centerSize : itemSize;
            child.measure(MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY));
        }
        // resolveSize caps each side at an AT_MOST or EXACTLY limit, so onLayout works from the
        // actual, possibly smaller, side.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        float cx = width / 2f;
        float cy = height / 2f;
        int size = Math.min(width, height);
        // All centre children share the same centre point, each at its own measured size.
        for (int i = 0; i < centerCount && i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            child.layout((int) (cx - w / 2f), (int) (cy - h / 2f), (int) (cx + w / 2f), (int) (cy + h / 2f));
        }
        if (menuItemCount == 0) {
            return;
        }
        float angleStep = 360f / menuItemCount;
        // Also bounded by the child count so layout never reads past the last child.
        for (int i = 0; i < menuItemCount && centerCount + i < getChildCount(); i++) {
            View child = getChildAt(centerCount + i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The orbit radius keeps each item inside the square: side 720 with 180 px items gives
            // 360 - 90 = 270.
            float radius = size / 2f - Math.max(w, h) / 2f;
            // 从正上方开始顺时针
            double angle = Math.toRadians(-90 + angleStep * i);
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            child.layout((int) (x - w / 2f), (int) (y - h / 2f), (int) (x + w / 2f), (int) (y + h / 2f));
        }
    }

    /**
     * 菜单项点击
     */
    public interface OnMenuItemClickListener {
        /**
         * pos is the item's index in the arrays given to setMenuItemIconsAndTexts; view is that
         * item's LinearLayout.
         */
        void itemClick(View view, int pos);

        void itemCenterClick(View view);
    }
}
