/*
 * Shows every cached color scheme in a three-column grid, using the RecyclerViewActivity helpers
 * with the RecyclerView this class supplies. runNextStep returns the chosen scheme to the caller
 * under COLOR_SCHEME and closes the screen.
 */
package com.velvenex.partyplannerlive.party.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.RecyclerViewActivity;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;
import com.velvenex.partyplannerlive.party.views.adapters.ColorSchemeAdapter;

import java.util.List;

public class PartyColorSchemeActivity extends RecyclerViewActivity {

    /**
     * Returned by getRecyclerView; it is looked up before the layout manager and adapter are set.
     */
    private RecyclerView recyclerView;
    public boolean isInit = true;
    /**
     * Extra key for the chosen scheme; it is static but not final, so any code can reassign it.
     */
    public static String COLOR_SCHEME = "COLOR_SCHEME";

    public static Intent makeIntent(Context context) {
        return new Intent(context, PartyColorSchemeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_color_scheme);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar(toolbar, R.string.s13_t07);

        recyclerView = (RecyclerView) findViewById(R.id.content_party_color_scheme_list_layout);
        // Three schemes per row.
        setLayoutManager(new GridLayoutManager(this, 3));

        List<ColorScheme> colorSchemeList = DataCache.getInstance().getColorSchemes();

        ColorSchemeAdapter colorSchemeAdapter = new ColorSchemeAdapter(this, colorSchemeList);
        setAdapter(colorSchemeAdapter);

    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
    
    /**
     * Puts the scheme in the result with RESULT_OK and finishes, ending the selection flow.
     */
    public void runNextStep(ColorScheme mColorScheme) {
		Intent returnIntent = new Intent();
		returnIntent.putExtra(COLOR_SCHEME, mColorScheme);
		setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu item reaches the superclass.
        return true;
    }
    
    /**
     * Same setup as the int-title variant used elsewhere: Bitter font title, toolbar as action
     * bar, pink-tinted up arrow handled as android.R.id.home.
     */
    public void setToolBar(Toolbar toolbar, int titleId) {
        toolbar.setTitle(titleId);

        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        FontUtils.applyBitterFont(this, toolbarTextView);

        setSupportActionBar(toolbar);

        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
