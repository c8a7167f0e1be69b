/*
 * Turns raw touches on a RecyclerView into row tap and long-press callbacks that carry adapter
 * positions. onInterceptTouchEvent remembers the RecyclerView and feeds every event to a
 * GestureDetector without claiming any of them. The detector's single-tap-up and long-press hooks
 * find the row under the touch with findChild and pass it to the listener. Scrolling and child
 * views' own clicks keep working, because this class only observes.
 */
package com.mellania.ejianli.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView 的行点击、长按：addOnItemTouchListener(new RecyclerItemClickListener(...))。
 * 回调的 position 是 adapter 里的位置。
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;
    /**
     * Set by the first intercepted event; until then findChild returns null and no callback fires.
     */
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = findChild(e);
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    // findChild has already rejected NO_POSITION, so the listener always gets a
                    // real adapter position.
                    RecyclerItemClickListener.this.listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChild(e);
                if (child != null && RecyclerItemClickListener.this.listener != null) {
                    RecyclerItemClickListener.this.listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    private View findChild(MotionEvent e) {
        if (recyclerView == null) {
            return null;
        }
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // Rows being removed, or not yet bound, report NO_POSITION and are treated as no row.
        if (child == null || recyclerView.getChildAdapterPosition(child) == RecyclerView.NO_POSITION) {
            return null;
        }
        return child;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Stored on every event, so the listener follows whichever RecyclerView is sending events.
        recyclerView = rv;
        gestureDetector.onTouchEvent(e);
        // Returning false leaves the gesture with the RecyclerView and its children; the detector
        // only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
