package com.velvenex.partyplannerlive.common.views;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;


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
        ViewUtils.setToolBar(this, toolbar, titleId);
    }
}
