// Stand-in for the swipe-to-dismiss library's SwipeableItemClickListener (com.hudomju.swipe, not served by any
// registry): turns a tap on a RecyclerView row into onItemClick(view, position), where view is the innermost
// visible view with an id under the finger (the row itself when none has an id).
package com.hudomju.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeableItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener mListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mTapping;

    public SwipeableItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mTapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(e.getX() - mDownX) > mTouchSlop || Math.abs(e.getY() - mDownY) > mTouchSlop) {
                    mTapping = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mTapping) {
                    mTapping = false;
                    View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (row != null) {
                        View view = findViewWithIdAt(row, e.getX() - row.getLeft() - row.getTranslationX(),
                                e.getY() - row.getTop() - row.getTranslationY());
                        mListener.onItemClick(view != null ? view : row, recyclerView.getChildAdapterPosition(row));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTapping = false;
                break;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The innermost visible view with an id at (x, y), given in the view's own coordinates, or null.
     */
    private static View findViewWithIdAt(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float childX = x - child.getLeft() - child.getTranslationX();
                float childY = y - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == View.VISIBLE && childX >= 0 && childY >= 0
                        && childX < child.getWidth() && childY < child.getHeight()) {
                    View found = findViewWithIdAt(child, childX, childY);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return view.getId() != View.NO_ID ? view : null;
    }
}
