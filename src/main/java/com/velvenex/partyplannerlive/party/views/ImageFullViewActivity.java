/*
 * Shows one inspiration image full screen. makeIntent copies the image's link and name into string
 * extras. onCreate reads them back to set the title and load the link into the image view through
 * the app's shared Picasso instance.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.party.entities.ImageURL;

/**
 * Shows one inspiration image full screen, titled with its name.
 */
public class ImageFullViewActivity extends AppCompatActivity {

    private static final String IMAGE_URL = "IMAGE_URL";
    private static final String IMAGE_NAME = "IMAGE_NAME";

    public static Intent makeIntent(Context context, ImageURL imageURL) {
        Intent intent = new Intent(context, ImageFullViewActivity.class);
        intent.putExtra(IMAGE_URL, imageURL.getURL());
        intent.putExtra(IMAGE_NAME, imageURL.getName());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_view);

        getSupportActionBar().setTitle(getIntent().getStringExtra(IMAGE_NAME));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView imageView = (ImageView) findViewById(R.id.full_image);
        // Picasso loads the link in the background and sets the image when it arrives, so the
        // screen shows before the image does.
        PartyPlannerApplication.getInstance().getPicasso()
                .load(getIntent().getStringExtra(IMAGE_URL))
                .into(imageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow acts as back, returning to the screen that opened this one.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
