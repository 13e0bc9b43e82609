// Stand-in for the swipe-to-dismiss library's SwipeToDismissTouchListener (com.hudomju.swipe, not served by any
// registry). Each row is a ViewGroup whose first child is the content and whose second child is the undo view
// (gone at first). Swiping a row sideways further than a third of its width makes it pending: the content hides
// and the undo view shows. The pending row is dismissed (onDismiss) after the dismiss delay, at
// processPendingDismisses; undoPendingDismiss puts it back. canDismiss is asked before a swipe starts. No swipe
// starts while a row is pending or while the list is being dragged.
package com.hudomju.swipe;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.hudomju.swipe.adapter.RecyclerViewAdapter;

/**
 * Unlike the library, which slides the whole row with an animation and also dismisses on a quick
 * fling, this stub moves only the first child during the drag, judges the release by distance
 * alone, and snaps the content straight back without animation before showing the undo view.
 */
public class SwipeToDismissTouchListener<SomeCollectionView extends RecyclerViewAdapter> implements View.OnTouchListener {

    public interface DismissCallbacks<SomeCollectionView extends RecyclerViewAdapter> {

        boolean canDismiss(int position);

        void onPendingDismiss(SomeCollectionView recyclerView, int position);

        void onDismiss(SomeCollectionView recyclerView, int position);
    }

    private final SomeCollectionView mRecyclerView;
    private final DismissCallbacks<SomeCollectionView> mCallbacks;
    private final int mTouchSlop;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mDismissDelay;
    private boolean mPaused;

    private ViewGroup mDownRow;
    private int mDownPosition;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    private ViewGroup mPendingRow;
    private int mPendingPosition;

    private final Runnable mDismissPending = new Runnable() {
        @Override
        public void run() {
            processPendingDismisses();
        }
    };

    public SwipeToDismissTouchListener(SomeCollectionView recyclerView, DismissCallbacks<SomeCollectionView> callbacks) {
        mRecyclerView = recyclerView;
        mCallbacks = callbacks;
        mTouchSlop = ViewConfiguration.get(recyclerView.getRecyclerView().getContext()).getScaledTouchSlop();
    }

    public void setDismissDelay(long dismissDelay) {
        mDismissDelay = dismissDelay;
    }

    /**
     * A RecyclerView.OnScrollListener that stops swipes from starting while the list is dragged.
     */
    public Object makeScrollListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mPaused = newState == RecyclerView.SCROLL_STATE_DRAGGING;
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mSwiping = false;
                mDownRow = null;
                if (mPaused || mPendingRow != null) {
                    return false;
                }
                View row = mRecyclerView.getRowAt(e.getX(), e.getY());
                if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() >= 2) {
                    int position = mRecyclerView.getPosition(row);
                    if (position != RecyclerView.NO_POSITION && mCallbacks.canDismiss(position)) {
                        mDownRow = (ViewGroup) row;
                        mDownPosition = position;
                        mDownX = e.getX();
                        mDownY = e.getY();
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mDownRow == null) {
                    return false;
                }
                float deltaX = e.getX() - mDownX;
                float deltaY = e.getY() - mDownY;
                if (!mSwiping && Math.abs(deltaX) > mTouchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                    mSwiping = true;
                    mRecyclerView.getRecyclerView().requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    mDownRow.getChildAt(0).setTranslationX(deltaX);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP: {
                if (mDownRow == null || !mSwiping) {
                    mDownRow = null;
                    return false;
                }
                ViewGroup row = mDownRow;
                mDownRow = null;
                mSwiping = false;
                row.getChildAt(0).setTranslationX(0);
                if (Math.abs(e.getX() - mDownX) > row.getWidth() / 3f) {
                    makePending(row, mDownPosition);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (mDownRow != null) {
                    mDownRow.getChildAt(0).setTranslationX(0);
                }
                mDownRow = null;
                mSwiping = false;
                return false;
            }
        }
        return false;
    }

    private void makePending(ViewGroup row, int position) {
        mPendingRow = row;
        mPendingPosition = position;
        row.getChildAt(0).setVisibility(View.GONE);
        row.getChildAt(1).setVisibility(View.VISIBLE);
        mCallbacks.onPendingDismiss(mRecyclerView, position);
        mHandler.postDelayed(mDismissPending, mDismissDelay);
    }

    public void processPendingDismisses() {
        if (mPendingRow == null) {
            return;
        }
        int position = mPendingPosition;
        restorePendingRow();
        mCallbacks.onDismiss(mRecyclerView, position);
    }

    public void undoPendingDismiss() {
        if (mPendingRow != null) {
            restorePendingRow();
        }
    }

    private void restorePendingRow() {
        mHandler.removeCallbacks(mDismissPending);
        mPendingRow.getChildAt(0).setVisibility(View.VISIBLE);
        mPendingRow.getChildAt(1).setVisibility(View.GONE);
        mPendingRow = null;
    }
}
