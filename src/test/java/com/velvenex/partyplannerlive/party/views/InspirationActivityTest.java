/*
 * Drives the inspiration board reached from the demo party's first page. On a locked party, both
 * add buttons are refused with a toast. On an unlocked party, the test adds a typed link and a
 * picked image, opens each in its viewer, and deletes both. Unlocking goes through the planner
 * page, with a code service registered under KFRCodeService, until the stored party has
 * premiumUnlocked set. Stored relations are read with helpers imported from PartyMenuFragmentTest,
 * and each id is resolved to its ImageURL row.
 */
package com.velvenex.partyplannerlive.party.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.backendless.CustomService;
import com.backendless.Stored;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.velvenex.partyplannerlive.party.views.PartyMenuFragmentTest.names;
import static com.velvenex.partyplannerlive.party.views.PartyMenuFragmentTest.openDemoParty;
import static com.velvenex.partyplannerlive.party.views.PartyMenuFragmentTest.page;
import static com.velvenex.partyplannerlive.party.views.PartyMenuFragmentTest.row;
import static com.velvenex.partyplannerlive.party.views.PartyMenuFragmentTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InspirationActivityTest extends AppTestCase {

    @Test
    public void lockedPartyCannotAddImagesOrLinks() {
        InspirationActivity board = openBoard(openDemoParty());
        String refused = board.getString(R.string.feature_not_unlocked);

        board.findViewById(R.id.btn_add_img).performClick();
        // Both buttons give the same refusal toast.
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        board.findViewById(R.id.btn_add_url).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        // A refused press neither opens the image picker nor shows the link dialog.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unlockedPartyAddsOpensAndDeletesALinkAndAnImage() throws Exception {
        // Registers PartyPlannerFragmentTest's PayingCodeService under this name before the
        // planner page sends the typed code.
        CustomService.SERVICES.put("KFRCodeService", new PartyPlannerFragmentTest.PayingCodeService());
        PartyViewActivity party = openDemoParty();
        View planner = page(party, 3, PartyPlannerFragment.class);
        ((EditText) planner.findViewById(R.id.product_code)).setText("KFR-1234");
        planner.findViewById(R.id.btn_schedule_with_planner).performClick();
        // The unlock is stored asynchronously. The dialog it shows is then dismissed, so the
        // board's own dialogs become the latest ones later on.
        assertTrue(waitFor(() -> Boolean.TRUE.equals(Stored.row("Party", "party-demo").get("premiumUnlocked"))));
        ShadowDialog.getLatestDialog().dismiss();

        InspirationActivity board = openBoard(party);
        ListView list = (ListView) board.findViewById(R.id.list_view);

        // A link
        board.findViewById(R.id.btn_add_url).performClick();
        Dialog urlDialog = ShadowDialog.getLatestDialog();
        // settle(50) lets the dialog lay out. A positive width shows the add button was actually
        // laid out.
        settle(50);
        assertTrue(urlDialog.findViewById(R.id.btn_add).getWidth() > 0);
        ((EditText) urlDialog.findViewById(R.id.url)).setText("example.com/ideas");
        urlDialog.findViewById(R.id.btn_add).performClick();
        // The row shows in the list at once, while the stored relation catches up later and is
        // waited for.
        assertTrue(names(list, R.id.text).contains("example.com/ideas"));
        assertTrue(waitFor(() -> storedUrls("userImagesURL").contains("example.com/ideas")));

        // An image from the device, named and uploaded
        board.findViewById(R.id.btn_add_img).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real PNG is written to the cache directory and returned as the pick result.
        File picked = new File(board.getCacheDir(), "cake.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(board).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The name field is found by searching the dialog's views for their first EditText.
        findEditText(nameDialog.getWindow().getDecorView()).setText("Cake table");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> names(list, R.id.text).contains("Cake table")));
        assertTrue(waitFor(() -> storedNames("userUploadedImagesURLs").contains("Cake table")));
        // The uploaded image's stored URL is a file path that must exist. The later check that the
        // file is gone shows that deletion removes the upload too.
        String imageUrl = storedUrls("userUploadedImagesURLs").get(0);
        File uploaded = new File(Uri.parse(imageUrl).getPath());
        assertTrue(uploaded.isFile());

        // Both open
        row(list, R.id.text, "Cake table").performClick();
        assertEquals("Cake table", follow(ImageFullViewActivity.class).getSupportActionBar().getTitle());
        row(list, R.id.text, "example.com/ideas").performClick();
        WebView linkPage = (WebView) follow(URLActivity.class).findViewById(R.id.web_view);
        assertEquals("http://example.com/ideas", shadowOf(linkPage).getLastLoadedUrl());

        // Both are deleted
        for (String name : new String[]{"Cake table", "example.com/ideas"}) {
            // A long press opens a dialog whose delete button removes the row at once. The stored
            // relations and the uploaded file are cleared later.
            row(list, R.id.text, name).performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
            assertFalse(names(list, R.id.text).contains(name));
        }
        assertTrue(waitFor(() -> storedUrls("userUploadedImagesURLs").isEmpty() && !storedUrls("userImagesURL").contains("example.com/ideas")));
        assertTrue(waitFor(() -> !uploaded.exists()));
    }

    /**
     * Presses the favourite button on the party's first page, then waits until the board's list
     * has an adapter, so its rows can be read.
     */
    private static InspirationActivity openBoard(PartyViewActivity party) {
        page(party, 0, PartyViewFragment.class).findViewById(R.id.button_favorite_inactive).performClick();
        InspirationActivity board = follow(InspirationActivity.class);
        assertTrue(waitFor(() -> ((ListView) board.findViewById(R.id.list_view)).getAdapter() != null));
        return board;
    }

    /**
     * A depth-first search that returns the first EditText found, or null if the tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> storedUrls(String relation) {
        return column(relation, "URL");
    }

    private static List<String> storedNames(String relation) {
        return column(relation, "name");
    }

    /**
     * Looks up each id of the stored party's relation in the ImageURL table, in relation order, so
     * index 0 is the first related image.
     */
    private static List<String> column(String relation, String column) {
        List<String> values = new ArrayList<>();
        for (String id : stored(relation)) {
            values.add((String) Stored.row("ImageURL", id).get(column));
        }
        return values;
    }
}
