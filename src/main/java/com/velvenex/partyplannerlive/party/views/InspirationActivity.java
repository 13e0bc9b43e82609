/*
 * Shows the current party's inspiration pictures and links, and lets a premium party add more.
 * onCreate copies the cached party's two image lists, then reloads those relations from
 * Backendless; on success it merges server and local items by name into the shared `urls` list,
 * builds the adapter and calls init to show the moodboard. The device path runs getImageFromDevice
 * → onActivityResult → uploadImage (downscale, name dialog, upload). The link path runs
 * openAddUrlDialog. Both paths append the new item to the adapter and to the cached party, then
 * call notifyPartyChanged.
 */
package com.velvenex.partyplannerlive.party.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.files.BackendlessFile;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.ImageURL;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.views.adapters.CustomInspirationsAdapter2;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class InspirationActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult switches on; they must stay distinct or one result would
     * be handled as the other.
     */
    private final int EDIT_INSPIRATIONS = 0;
    private final int GET_IMAGE_FROM_DEVICE = 1;
    private ListView listView;
    private CustomInspirationsAdapter2 adapter;
    /**
     * Backing list handed to every adapter this activity builds; the post-load merge writes into
     * it.
     */
    private List<ImageURL> urls = new ArrayList<>();
    private Moodboard moodboard;
    private PartyController partyController;
    /**
     * Set on the first successful relation load; after that, handleFault no longer closes the
     * screen.
     */
    private boolean isDataLoaded;

    public static Intent makeIntent(@NonNull Activity activity) {
        return new Intent(activity, InspirationActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspiration);
        FontUtils.applyBitterFont(this, R.id.new_ideas);

        listView = (ListView) findViewById(R.id.list_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar(toolbar, getResources().getString(R.string.inspirations));

        final ImageView btnAddImg = (ImageView) findViewById(R.id.btn_add_img);
        ImageView btnAddUrl = (ImageView) findViewById(R.id.btn_add_url);

        final FloatingActionsMenu fabMenu = (FloatingActionsMenu) findViewById(R.id.fab_menu);
        // Captured once here, so both button listeners check the premium flag of this instance,
        // not of the party that the load callback later puts into the cache.
        final Party mParty = DataCache.getInstance().getCurrentParty();
        btnAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAB menu collapses in both branches, so a locked feature still closes the
                // menu after its toast.
                if (mParty.isPremiumUnlocked()){
                    getImageFromDevice();
                } else {
                    Toast.makeText(InspirationActivity.this, R.string.feature_not_unlocked, Toast.LENGTH_LONG).show();
                }
                fabMenu.collapse();
            }
        });

        btnAddUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParty.isPremiumUnlocked()){
                    openAddUrlDialog();
                } else {
                    Toast.makeText(InspirationActivity.this, R.string.feature_not_unlocked,Toast.LENGTH_LONG).show();
                }
                fabMenu.collapse();
            }
        });

        partyController = PartyController.getInstance(this);

        // Local copies taken before the reload, so items added locally but not yet returned by the
        // server can be merged back in.
        List<ImageURL> partyListImages = mParty.getUserUploadedImagesURLs();
        List<ImageURL> partyListLinks = mParty.getUserImagesURL();
        final List<ImageURL> existingimages = new ArrayList<>();
        final List<ImageURL> existinglinks = new ArrayList<>();
        if (partyListImages != null && !partyListImages.isEmpty()) {
            existingimages.addAll(partyListImages);

        }
        if (partyListLinks != null && !partyListLinks.isEmpty()) {
            existinglinks.addAll(partyListLinks);
        }

        ArrayList<String> relationProps = new ArrayList<>();
        // Relation names passed to loadRelations; they match the getters read in the callback
        // (getUserImagesURL, getUserUploadedImagesURLs).
        relationProps.add("userImagesURL");
        relationProps.add("userUploadedImagesURLs");

        Backendless.Data.of(Party.class).loadRelations(DataCache.getInstance().getCurrentParty(), relationProps, new AsyncCallback<Party>() {
            @Override
            public void handleResponse(Party response) {
                isDataLoaded = true;

                // The loaded party replaces the cached one, so later writes through DataCache go
                // to this instance.
                DataCache.getInstance().setCurrentParty(response);

                Party party = DataCache.getInstance().getCurrentParty();

                // The empty view is attached only after loading, so the empty state is not shown
                // while the request is pending.
                listView.setEmptyView(findViewById(R.id.list_view_empty_state));
                List<ImageURL> images = party.getUserUploadedImagesURLs();
                List<ImageURL> links = party.getUserImagesURL();

                if (images != null && !images.isEmpty()) {
                    urls.addAll(images);

                }
                if (links != null && !links.isEmpty()) {
                    urls.addAll(links);
                }
                // A local item is kept only if no item already in urls has an equal name. Example:
                // server names A, B and local names B, C give A, B, C. The links loop also checks
                // against images added by this loop, and duplicates inside the server lists are
                // kept.
                for (ImageURL imageURL : existingimages){
                    boolean toAdd = true;
                    for (ImageURL url: urls) {
                        if (url.getName().equals(imageURL.getName())){
                            toAdd = false;
                        }
                    }
                    if (toAdd) {
                        urls.add(imageURL);
                    }
                }
                for (ImageURL imageURL : existinglinks){
                    boolean toAdd = true;
                    for (ImageURL url: urls) {
                        if (url.getName().equals(imageURL.getName())){
                            toAdd = false;
                        }
                    }
                    if (toAdd) {
                        urls.add(imageURL);
                    }
                }

                // Always builds a fresh adapter over urls, replacing any adapter an add path
                // created before the load finished.
                adapter = new CustomInspirationsAdapter2(InspirationActivity.this, urls);
                listView.setAdapter(adapter);

                init(party);

            }

            @Override
            public void handleFault(BackendlessFault fault) {
                // A fault after a successful load is ignored. A fault before one shows an error
                // and closes the activity.
                if (!isDataLoaded){
                    Toast.makeText(InspirationActivity.this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

    }

    private void getImageFromDevice() {
        // Opens the system picker for external images; the chosen URI comes back in
        // onActivityResult under GET_IMAGE_FROM_DEVICE.
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, GET_IMAGE_FROM_DEVICE);
    }

    /**
     * Dialog for adding a link. The URL typed here becomes both the item's URL and its name.
     */
    private void openAddUrlDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_url);
        dialog.setTitle(null);
        dialog.setCancelable(true);

        View layout = dialog.findViewById(R.id.btn_cancel);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        final Button btnAdd = (Button) dialog.findViewById(R.id.btn_add);
        final EditText editText = (EditText) dialog.findViewById(R.id.url);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is never disabled. Instead, each edit swaps its listener: non-empty
                // text installs the adding listener, empty text installs a no-op. Before the first
                // edit, this code sets no listener on the button.
                if (s.length() > 0) {
                    btnAdd.setTextColor(getResources().getColor(R.color.greenyBlue));
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = editText.getText().toString();
                            ImageURL imageURL = new ImageURL();
                            imageURL.setURL(url);
                            // Using the URL as the name makes it the key for the name-based merge
                            // in onCreate.
                            imageURL.setName(url);

                            // The adapter is still null if the relation load has not answered yet.
                            if (adapter == null) {
                                adapter = new CustomInspirationsAdapter2(InspirationActivity.this, urls);
                                listView.setAdapter(adapter);
                            }

                            adapter.addItem(imageURL);


                            // Written into the cached party's link list so notifyPartyChanged sees
                            // the new item.
                            DataCache.getInstance().getCurrentParty().getUserImagesURL().add(imageURL);
                            partyController.notifyPartyChanged();

                            dialog.dismiss();
                        }
                    });
                } else {
                    btnAdd.setTextColor(getResources().getColor(R.color.descriptionGray));

                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
        });

        dialog.show();
        // Requests the keyboard once the dialog window is showing.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * Shows the moodboard's table image and wires its two actions. Called again after an
     * EDIT_INSPIRATIONS result; the listeners read the moodboard field, so they use the newest
     * value.
     */
    private void init(Party party){
        moodboard = party.getMoodboard();

        ImageView imageView = (ImageView) findViewById(R.id.moodboard);
        Picasso.with(this).load(moodboard.getTableImageUrl()).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PartyInspirationFullScreenDialog.makeIntent(InspirationActivity.this, moodboard, 0, true));
            }
        });

        findViewById(R.id.btn_change_inspiration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the inspiration picker in edit mode for a result; onActivityResult reads
                // the returned moodboard.
                startActivityForResult(PartyInspirationsActivity.makeIntent(InspirationActivity.this, party.getOccasion(), PartyInspirationsActivity.EDIT_PARTY, moodboard, false), EDIT_INSPIRATIONS);
            }
        });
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored; both cases below read data only on RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case EDIT_INSPIRATIONS:
                // The returned moodboard replaces the cached one and is announced before init
                // redraws with it.
                Moodboard moodboard = (Moodboard) data.getSerializableExtra(PartyInspirationsActivity.INSPIRATION);
                DataCache.getInstance().getCurrentParty().setMoodboard(moodboard);
                PartyController.getInstance(this).notifyPartyChanged();
                init(DataCache.getInstance().getCurrentParty());
                break;
            case GET_IMAGE_FROM_DEVICE:
                Uri selectedImage = data.getData();
                uploadImage(selectedImage);
                break;
        }
    }

    private void uploadImage(final Uri uri) {
        // Downscaled before upload to bound memory. The result is null if the URI cannot be
        // opened, and then nothing is uploaded.
        final Bitmap bitmap = decodeSampledBitmapFromUri(uri, 512, 512);
        if (bitmap == null) {
            Toast.makeText(this, R.string.error_loading_data, Toast.LENGTH_SHORT).show();
            return;
        }

        ViewUtils.showKeyboard(this);
        // Remote name is the logged-in user, an underscore, the current epoch millis and ".jpg",
        // so two uploads a millisecond apart get different names.
        final String remoteFileName = Backendless.UserService.loggedInUser() + "_" + System.currentTimeMillis() + ".jpg";
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        final EditText edittext = new EditText(this);
        alert.setMessage(R.string.give_inspiration_name);
        alert.setTitle(null);
        alert.setView(edittext);

        // A listener on DialogInterface would dismiss the dialog on every tap; the view listener
        // set below keeps it open when the name is empty.
        alert.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // replaced by a view listener once the dialog is shown
            }
        });

        final AlertDialog dialog = alert.create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // The EditText has FrameLayout params only once the dialog is shown, which is why this
        // follows show(); the margins are raw pixels.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) edittext.getLayoutParams();
        params.setMargins(16, 0, 16, 0);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String name = edittext.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(InspirationActivity.this, R.string.add_text, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    // The dialog closes before the upload starts. The bitmap is sent as JPEG at
                    // quality 30 into the "user_inspirations" folder, and the typed name becomes
                    // the item's name.
                    Backendless.Files.Android.upload(bitmap, Bitmap.CompressFormat.JPEG, 30, remoteFileName,
                            "user_inspirations", new AsyncCallback<BackendlessFile>() {
                                @Override
                                public void handleResponse(BackendlessFile backendlessFile) {
                                    ImageURL imageURL = new ImageURL();
                                    imageURL.setName(name);
                                    // The item stores the server's file URL, not the local URI.
                                    imageURL.setURL(backendlessFile.getFileURL());

                                    if (adapter == null) {
                                        adapter = new CustomInspirationsAdapter2(InspirationActivity.this, urls);
                                        listView.setAdapter(adapter);
                                    }

                                    adapter.addItem(imageURL);

                                    DataCache.getInstance().getCurrentParty().getUserUploadedImagesURLs().add(imageURL);
                                    partyController.notifyPartyChanged();
                                }

                                @Override
                                public void handleFault(BackendlessFault backendlessFault) {
                                    // On failure the fault is only logged; nothing is added to the
                                    // list or the party.
                                    Log.d("InspirationUpload", "BackendlessFault: " + backendlessFault.toString());
                                }
                            });
                }
            }
        });

        // The button starts disabled and grey. The watcher below enables it once the name is
        // non-empty, and the click handler checks again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.descriptionGray));

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isLegit = !TextUtils.isEmpty(s.toString());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isLegit);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(isLegit ? R.color.greenyBlue : R.color.descriptionGray));
            }
        });
    }


    /**
     * Picks the subsampling factor from the shorter side. Example: 4000×3000 with 512×512 takes
     * the height branch, round(3000/512) = round(5.86) = 6. A 600×600 image gives round(1.17) = 1.
     * A 100×2000 image gives round(100/512) = 0, which BitmapFactory handles like 1.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            }
            else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes, each on a freshly opened stream because the first pass consumes its
     * stream. The bounds pass fills outWidth/outHeight, and the second pass decodes at the
     * computed inSampleSize. Returns null when the second decode fails or the URI cannot be
     * opened.
     */
    public Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {

        Bitmap bm = null;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // Decodes only the bounds, since inJustDecodeBounds is true; no pixels are allocated.
            BitmapFactory.decodeStream(in, new Rect(), options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bm = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
        }

        return bm;
    }

    /**
     * Sets the title in the Bitter font, installs the toolbar as the action bar and tints the up
     * arrow pink; the arrow reaches onOptionsItemSelected as android.R.id.home.
     */
    public void setToolBar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);

        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        FontUtils.applyBitterFont(this, toolbarTextView);

        setSupportActionBar(toolbar);

        final Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
