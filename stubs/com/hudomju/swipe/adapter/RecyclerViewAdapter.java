// Stand-in for the swipe-to-dismiss library's RecyclerViewAdapter (com.hudomju.swipe.adapter, not served by any
// registry): gives SwipeToDismissTouchListener the rows of a RecyclerView.
package com.hudomju.swipe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewAdapter {

    private final RecyclerView mRecyclerView;

    public RecyclerViewAdapter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The row under a point in the RecyclerView's own coordinates, or null.
     */
    public View getRowAt(float x, float y) {
        return mRecyclerView.findChildViewUnder(x, y);
    }

    public int getPosition(View row) {
        return mRecyclerView.getChildAdapterPosition(row);
    }
}
