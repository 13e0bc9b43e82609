/*
 * Shows one place card passed in through the launching Intent. The card's English name becomes the
 * toolbar title, and its single image URL is loaded into eight image views through the app-wide
 * Picasso instance. makeIntent packs the card under KEY_PLACECARD and onCreate reads it back under
 * the same key, so other screens should build the Intent through makeIntent. The toolbar's up
 * arrow leads to onBackPressed, and the floating button only shows a short toast.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.entities.Placecard;
import com.squareup.picasso.Picasso;

public class PlaceCardsDetailActivity extends AppCompatActivity
{
    private static final String KEY_PLACECARD = "key_placecard";

    private static final String WHOAMI = "RecipeDetailActivity";

    /**
     * Builds the launch Intent, with the card carried as an extra under KEY_PLACECARD, the key
     * that onCreate reads.
     */
    public static Intent makeIntent(Context context, Placecard placecard)
    {
        Intent intent = new Intent(context, PlaceCardsDetailActivity.class);
        intent.putExtra(KEY_PLACECARD, placecard);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placecard_detail);

        Intent intent = getIntent();
        // The extra is cast straight to Placecard, so the Intent has to come from makeIntent or
        // carry a Placecard under the same key.
        Placecard placecard = (Placecard) intent.getExtras().get(KEY_PLACECARD);

        Toolbar toolbar = (Toolbar) findViewById(R.id.party_ocassion_toolbar);
        setToolBar(toolbar, placecard.getNameEn());

        final String url = placecard.getImageUrl();
        // Each of the eight loads below uses the same URL, so every slot from img0 to img7 shows
        // the same picture.
        Picasso picasso = PartyPlannerApplication.getInstance().getPicasso();
        picasso.load(url)
                .into((ImageView) findViewById(R.id.img0));
        picasso.load(url)
                .into((ImageView) findViewById(R.id.img1));
        picasso.load(url)
                .into((ImageView) findViewById(R.id.img2));
        picasso.load(url)
                .into((ImageView) findViewById(R.id.img3));
        picasso.load(url)
                .into((ImageView) findViewById(R.id.img4));
        picasso.load(url)
                .into((ImageView) findViewById(R.id.img5));
        picasso.load(url)
                .into((ImageView) findViewById(R.id.img6));
        picasso.load(url)
                .into((ImageView) findViewById(R.id.img7));

        // The floating button only shows a toast; no message is composed or sent from this screen.
        findViewById(R.id.fab).
                setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        Toast.makeText(getApplication(), "Send email from here", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home id acts, by going back; every other item falls through to the shared
        // return.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Returns true for every item, so the event counts as handled even when the id is not
        // home.
        return true;
    }

    public void setToolBar(Toolbar toolbar, String title)
    {
        toolbar.setTitle(title);
        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        FontUtils.applyBitterFont(this, toolbarTextView);

        setSupportActionBar(toolbar);
        // The stock back arrow is tinted lipstick pink, and SRC_ATOP keeps the arrow's shape while
        // replacing its colour.
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        // getSupportActionBar returns the toolbar installed by setSupportActionBar above, so these
        // two calls must come after it.
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
