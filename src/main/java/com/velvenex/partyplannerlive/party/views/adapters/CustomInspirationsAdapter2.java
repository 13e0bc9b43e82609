/*
 * Lists a party's custom inspirations, which are either uploaded images or plain links, keeping
 * images first and links after, each without duplicates. The constructor and addItem both rebuild
 * the order through reorganizeList, which rewrites the list in place and notifies observers.
 * getView builds each row: images get their name and a 40 by 40 thumbnail, and links show their
 * URL text. A tap opens the full image or the link in URLActivity, and a long press offers a
 * delete dialog. Deleting removes the item from the current party in DataCache, from this list
 * and, for images, from Backendless file storage, then tells PartyController the party changed.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.ImageURL;
import com.velvenex.partyplannerlive.party.views.ImageFullViewActivity;
import com.velvenex.partyplannerlive.party.views.URLActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CustomInspirationsAdapter2 extends BaseAdapter {

    /**
     * Replaced by the caller's list in the constructor, so reorganizeList and delete change that
     * same list object.
     */
    private List<ImageURL> links = new ArrayList<>();
    private Context context;
    private Picasso picasso;

    public CustomInspirationsAdapter2(Context context, List<ImageURL> links) {
        this.context = context;
        this.links = links;
        reorganizeList();
        picasso = PartyPlannerApplication.getInstance().getPicasso();
    }

    public void addItem(ImageURL imageURL) {
        links.add(imageURL);
        reorganizeList();
    }

    private boolean isUrl(ImageURL imageURL) {
        // An entry with an empty name, or whose name equals its URL, counts as a link; anything
        // else counts as an image. For example, name "cake.jpg" with a different URL is an image,
        // while name and URL both "example.com" is a link.
        return TextUtils.isEmpty(imageURL.getName()) || imageURL.getName().equals(imageURL.getURL());
    }

    private boolean isImage(ImageURL imageURL) {
        return !isUrl(imageURL);
    }


    private void reorganizeList() {
        List<ImageURL> images = new ArrayList<ImageURL>();
        List<ImageURL> urls = new ArrayList<ImageURL>();

        // Links are deduplicated by URL and images by name, keeping the first one seen; for
        // example, two images both named "a.png" with different URLs collapse to the first.
        for (ImageURL link : links) {
            if (isUrl(link)) {
                boolean shouldAdd = true;
                for (ImageURL url : urls) {
                    if (url.getURL().equals(link.getURL())) {
                        shouldAdd = false; // already in array
                        break;
                    }
                }
                if (shouldAdd) urls.add(link);
            } else {
                boolean shouldAdd = true;
                for (ImageURL image : images) {
                    if (image.getName().equals(link.getName())) {
                        shouldAdd = false; // already in array
                        break;
                    }
                }
                if (shouldAdd) images.add(link);
            }
        }

        // The list is rebuilt in place rather than reassigned, so the order of images then links
        // also reaches the list held by the caller.
        links.clear();
        links.addAll(images);
        links.addAll(urls);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return links.size();
    }

    @Override
    public ImageURL getItem(int position) {
        return links.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, final ViewGroup parent) {

        LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_inspiration, parent, false);

        final ImageURL imageURL = getItem(position);

        ImageView imageView = (ImageView) ll.findViewById(R.id.image);
        if (isImage(imageURL)) {
            ((TextView) ll.findViewById(R.id.text)).setText(imageURL.getName());
            // resize takes pixels, so thumbnails are 40 by 40 px whatever the screen density.
            picasso.load(imageURL.getURL()).resize(40, 40).into(imageView);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    context.startActivity(ImageFullViewActivity.makeIntent(context, imageURL));
                }
            });
        } else {
            ((TextView) ll.findViewById(R.id.text)).setText(imageURL.getURL());
            imageView.setVisibility(View.GONE);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.edit_delete_inspiration);

                View deleteButton = dialog.findViewById(R.id.delete);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isImage(imageURL)) {
                            // Uploaded images and user links live in two separate party lists, so
                            // the image test decides which list to remove from.
                            DataCache.getInstance().getCurrentParty().getUserUploadedImagesURLs().remove(imageURL);

                            // remote path is the last two URL segments: folder/file
                            String url = imageURL.getURL();
                            String [] urlSplit = url.split("/");
                            // For example, ".../files/inspirations/a.jpg" yields folder
                            // "inspirations" and file "a.jpg", giving "inspirations/a.jpg".
                            String folderName = urlSplit[urlSplit.length - 2];
                            String fileName = urlSplit[urlSplit.length - 1];
                            url = folderName + "/" + fileName;

                            // The remote removal runs asynchronously and is not waited for; the
                            // local lists below are updated at once.
                            Backendless.Files.remove(url, new AsyncCallback<Void>() {
                                @Override
                                public void handleResponse(Void response) {
                                    //We've deleted the image
                                }

                                @Override
                                public void handleFault(BackendlessFault fault) {
                                    //Couldn't delete the image
                                }
                            });
                        } else {
                            DataCache.getInstance().getCurrentParty().getUserImagesURL().remove(imageURL);
                        }

                        int indexToRemove = 0;
                        for (int i = 0; i < links.size(); i++) {
                            // Matches by identity rather than equals, and keeps the last matching
                            // index.
                            if (links.get(i) == imageURL) indexToRemove = i;
                        }

                        links.remove(indexToRemove);
                        // The context is cast to Activity here, so this adapter has to be built
                        // with an Activity.
                        PartyController.getInstance((Activity) context).notifyPartyChanged();
                        notifyDataSetChanged();

                        dialog.dismiss();
                    }
                });

                dialog.show();
                return true;
            }
        });

        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Links open in URLActivity with the entry's name as the title argument; images
                // open the full-screen viewer.
                if (isUrl(imageURL)) {
                    List<String> prefixes = new ArrayList<String>();
                    prefixes.add("");
                    prefixes.add("http://");
                    prefixes.add("http://www.");
                    prefixes.add("https://");
                    prefixes.add("https://www.");

                    String link = imageURL.getURL();
                    for (String prefix : prefixes) {
                        if (URLUtil.isValidUrl(prefix + link)) {
                            context.startActivity(URLActivity.makeIntent(context, prefix + link, imageURL.getName()));
                            break;
                        }
                    }

                } else {
                    context.startActivity(ImageFullViewActivity.makeIntent(context, imageURL));
                }
            }
        });

        return ll;

    }

}
