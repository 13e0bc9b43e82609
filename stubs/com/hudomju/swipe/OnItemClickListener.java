// Stand-in for the swipe-to-dismiss library's OnItemClickListener (com.hudomju.swipe, not served by any registry):
// told which view of a row was tapped and the row's adapter position.
package com.hudomju.swipe;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);
}
