package com.velvenex.partyplannerlive.common.views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.velvenex.partyplannerlive.R;

/**
 * Base of the screens built around one RecyclerView. Subclasses return that view from
 * getRecyclerView, so it must be found before setLayoutManager or setAdapter is called.
 */
public abstract class RecyclerViewActivity extends AppCompatActivity {

    public abstract RecyclerView getRecyclerView();

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getRecyclerView().setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRecyclerView().setAdapter(adapter);
    }

    public void setToolBar(Toolbar toolbar, int titleId) {
        toolbar.setTitle(titleId);

        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        FontUtils.applyBitterFont(this, toolbarTextView);

        setSupportActionBar(toolbar);

        // SRC_ATOP tints the back arrow pink while keeping its shape.
        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
