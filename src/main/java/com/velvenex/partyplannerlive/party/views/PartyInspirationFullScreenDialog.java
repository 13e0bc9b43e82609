/*
 * Shows one moodboard's large image full screen and, in selection mode, lets the user accept or
 * reject it. A caller builds the launch intent with makeIntent and reads the outcome in
 * onActivityResult. onCreate reads the moodboard, list position and view-only flag from the
 * extras, then shows either the toolbar with a back arrow (view-only) or the cancel/select
 * buttons, never both. The image is loaded asynchronously by Picasso into a Target that hides the
 * progress bar when loading ends. Select hands back the same moodboard and position under the same
 * keys, so the caller can find the row it came from.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PartyInspirationFullScreenDialog extends AppCompatActivity {
    public static final String INSPIRATION = "INSPIRATION";
    public static final String POSITION = "POSITION";
    public static final String VIEW_ONLY = "view_only";
    private Moodboard mInspiration;
    private int mPosition;
    private boolean viewOnly;

    /**
     * The moodboard travels as a Serializable extra, so the receiving side works on a deserialized
     * copy. The position is not used here except to be echoed back on select.
     */
    public static Intent makeIntent(Context context, Moodboard inspiration, int position, boolean viewOnly) {
        Intent intent = new Intent(context, PartyInspirationFullScreenDialog.class);
        intent.putExtra(INSPIRATION, inspiration);
        intent.putExtra(POSITION, position);
        intent.putExtra(VIEW_ONLY, viewOnly);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_party_full_screen_inspiration);
        Intent intent = getIntent();
        mInspiration = (Moodboard) intent.getSerializableExtra(INSPIRATION);
        // A missing position becomes 0, which the caller would read as the first row.
        mPosition = intent.getIntExtra(POSITION, 0);
        viewOnly = intent.getBooleanExtra(VIEW_ONLY, false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        View buttonContainer = findViewById(R.id.button_container);
        if (viewOnly) {
            setToolBar(toolbar, this.getResources().getString(R.string.inspirations));
            toolbar.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
        } else{
            toolbar.setVisibility(View.GONE);
            buttonContainer.setVisibility(View.VISIBLE);
        }
        // Buttons are wired in both modes; in view-only mode their container is hidden, so they
        // cannot be tapped.
        initButtons();
        initImage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Every menu item is reported as handled, not just the home arrow.
        return true;
    }


    private void initButtons() {
        TextView mCancelButton = (TextView) findViewById(R.id.dialog_fullscreen_inspirations_cancel);
        TextView mSelectButton = (TextView) findViewById(R.id.dialog_fullscreen_inspirations_select);

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                // The caller reads these with the same INSPIRATION and POSITION keys, so changing
                // a key here breaks the caller's lookup.
                resultIntent.putExtra(INSPIRATION, mInspiration);
                resultIntent.putExtra(POSITION, mPosition);
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });
    }

    private void initImage() {
        final ImageView mImage = (ImageView) findViewById(R.id.inspiration_fullscreen_dialog_image);
        // The large image address is loaded here, not any smaller version the moodboard may hold.
        String imageUrl = mInspiration.getLargeImageURL();

        // Kept as the image view's tag so Picasso's weak reference to the target stays alive
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mImage.setImageBitmap(bitmap);
                // The white background shows behind any transparent parts of the loaded bitmap.
                mImage.setBackgroundColor(Color.WHITE);

                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d("JORDAN", "Error loading bitmap");
                // On failure the image stays empty; only the spinner is removed so the screen does
                // not look busy forever.
                findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        mImage.setTag(target);
        // Picasso delivers the callbacks on the main thread, so the view changes inside the target
        // need no extra posting.
        Picasso.with(this).load(imageUrl).into(target);
    }

    /**
     * Sets the title, colors the title text and the back arrow lipstickPink, applies the Bitter
     * font and installs the toolbar as the action bar. It must run before the support action bar
     * is used, because getSupportActionBar is read only after setSupportActionBar.
     */
    public void setToolBar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        toolbarTextView.setTextColor(getResources().getColor(R.color.lipstickPink));
        FontUtils.applyBitterFont(this, toolbarTextView);

        setSupportActionBar(toolbar);

        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // SRC_ATOP tints only the opaque pixels of the arrow, keeping its shape while replacing
        // its color.
        upArrow.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
