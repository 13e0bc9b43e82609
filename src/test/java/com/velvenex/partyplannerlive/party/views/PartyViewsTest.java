/*
 * Robolectric UI tests for the party screens: creating a party through occasion, moodboard and
 * name; editing and saving the overview; and sorting, swipe-deleting, undoing and logging out in
 * the party list. Further tests cover the evite link, the inspirations screen across failed saves
 * and recreation, and rows rebound by RecyclerView. Screens are reached through follow and launch,
 * not a real back stack. Pickers are answered by handing their result to the calling screen with
 * receiveResult while that screen is paused and resumed around them. Outcomes are read from Stored
 * rows, DataCache's current party, toasts and the next started intent.
 */
package com.velvenex.partyplannerlive.party.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.Stored;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.DatePickerDialog;
import com.velvenex.partyplannerlive.common.views.TimePickerDialog;
import com.velvenex.partyplannerlive.login.models.User;
import com.velvenex.partyplannerlive.login.views.LoginActivity;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.events.SavePartyResultEvent;
import com.velvenex.partyplannerlive.splash.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartyViewsTest extends AppTestCase {

    private static final String DEMO = "demo@example.com";
    private static final String PASSWORD = "Password1";

    @Test
    public void createsAPartyOwnedByTheUserThatOpensAndJoinsTheList() {
        // The returned user id lets the party query below match only rows owned by this user.
        String userId = startLoggedIn(DEMO);
        // The list is opened from the party screen's menu and stays underneath while the new party
        // is created.
        PartyListActivity list = openList(openPartyScreen());
        list.findViewById(R.id.fab).performClick();
        PartyOccasionActivity occasions = follow(PartyOccasionActivity.class);
        rowWithText(occasions.getRecyclerView(), "Christmas").performClick();
        PartyInspirationsActivity inspirations = follow(PartyInspirationsActivity.class);
        // Tapping the empty heart on the first moodboard is what opens the name dialog.
        inspirations.getRecyclerView().findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.button_favorite_inactive).performClick();
        PartyNameDialog name = follow(PartyNameDialog.class);
        ((EditText) name.findViewById(R.id.party_name)).setText("Ugly Sweater Night");
        name.findViewById(R.id.dialog_party_save).performClick();
        // The name dialog's result is handed to the inspirations screen, which then saves the
        // party and opens it.
        shadowOf(inspirations).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());

        PartyViewActivity screen = follow(PartyViewActivity.class);
        // Exactly one matching row shows the party was saved once and belongs to the user.
        List<Map<String, Object>> rows = Stored.rows("Party", "ownerId = '" + userId + "' AND name = 'Ugly Sweater Night'");
        assertEquals(1, rows.size());
        assertEquals("Ugly Sweater Night", screen.getSupportActionBar().getTitle());
        assertEquals(rows.get(0).get("objectId"), DataCache.getInstance().getCurrentParty().getObjectId());
        // The saved party keeps the occasion picked on the first screen.
        assertEquals("occ-xmas", Stored.refId(rows.get(0).get("occasion")));
        assertTrue(inspirations.isFinishing());
        // The inspirations screen's result code, with no data, is what makes the occasion screen
        // finish too.
        shadowOf(occasions).receiveResult(inspirations.getIntent(), shadowOf(inspirations).getResultCode(), null);
        assertTrue(occasions.isFinishing());
        // The list beneath took the save and fetched the parties again.
        assertTrue(waitFor(() -> shownNames(list).contains("Ugly Sweater Night")));
    }

    @Test
    public void nameDialogTakesTheHintForAnEmptyNameAndRefusesOneWithoutHint() {
        Context app = RuntimeEnvironment.getApplication();
        // When the field is left empty, saving returns the hint as the name.
        PartyNameDialog hinted = launch(PartyNameDialog.class, PartyNameDialog.makeIntent(app, "My Birthday Party"));
        hinted.findViewById(R.id.dialog_party_save).performClick();
        assertEquals("My Birthday Party", shadowOf(hinted).getResultIntent().getStringExtra(PartyNameDialog.PARTY_NAME));

        // With no hint, the empty name is refused: the dialog stays open and a toast explains why.
        PartyNameDialog bare = launch(PartyNameDialog.class, PartyNameDialog.makeIntent(app, null));
        bare.findViewById(R.id.dialog_party_save).performClick();
        assertFalse(bare.isFinishing());
        assertEquals(app.getString(R.string.field_cannot_be_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overviewEditsAreSaved() {
        startLoggedIn(DEMO);
        // The controller is kept so the screen can be paused and resumed around each picker.
        ActivityController<PartyViewActivity> screen = Robolectric.buildActivity(PartyViewActivity.class,
                nextStarted()).setup();
        PartyViewActivity party = screen.get();
        Context app = RuntimeEnvironment.getApplication();
        ((EditText) party.findViewById(R.id.party_title_editText)).setText("Office Party");
        ((EditText) party.findViewById(R.id.party_notes_editText)).setText("Bring snacks");

        // The start is forty days ahead. The end date tried next, 35 days ahead, falls five days
        // before it and is refused.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 40);
        DatePickerDialog date = pick(screen, R.id.party_from_editText, DatePickerDialog.class);
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(later.get(Calendar.YEAR),
                later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        answer(screen, date, R.id.dialog_date_save);
        // An end date before the start is refused.
        date = pick(screen, R.id.party_to_editText, DatePickerDialog.class);
        Calendar earlier = (Calendar) later.clone();
        earlier.add(Calendar.DAY_OF_MONTH, -5);
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(earlier.get(Calendar.YEAR),
                earlier.get(Calendar.MONTH), earlier.get(Calendar.DAY_OF_MONTH));
        answer(screen, date, R.id.dialog_date_save);
        assertEquals(app.getString(R.string.end_date_cant_be_earlier), ShadowToast.getTextOfLatestToast());
        // The times are set to 19:30 and 23:15 on the start day and checked below in whole
        // minutes.
        TimePickerDialog time = pick(screen, R.id.party_from_time_editText, TimePickerDialog.class);
        ((TimePicker) time.findViewById(R.id.time_picker)).setHour(19);
        ((TimePicker) time.findViewById(R.id.time_picker)).setMinute(30);
        answer(screen, time, R.id.dialog_time_save);
        time = pick(screen, R.id.party_to_time_editText, TimePickerDialog.class);
        ((TimePicker) time.findViewById(R.id.time_picker)).setHour(23);
        ((TimePicker) time.findViewById(R.id.time_picker)).setMinute(15);
        answer(screen, time, R.id.dialog_time_save);

        PartyColorSchemeActivity schemes = pick(screen, R.id.party_color_scheme_editText, PartyColorSchemeActivity.class);
        rowWithText(schemes.getRecyclerView(), "Rainbow").performClick();
        // Button 0 is passed because tapping the row already finished the picker.
        answer(screen, schemes, 0);
        PartyAmbianceActivity ambiance = pick(screen, R.id.party_ambiance_editText, PartyAmbianceActivity.class);
        rowWithText((ListView) ambiance.findViewById(R.id.content_party_color_scheme_list_layout), "Party Hits").performClick();
        answer(screen, ambiance, 0);

        ((Spinner) party.findViewById(R.id.party_style_spinner)).setSelection(1);
        ((Spinner) party.findViewById(R.id.party_type_spinner)).setSelection(1);
        // The settle gives the spinners' selection callbacks time to run before more edits.
        settle(100);
        // The stored false below means the switch was on before this click.
        party.findViewById(R.id.switch_kid_friendly).performClick();
        ((EditText) party.findViewById(R.id.num_guests_editText)).setText("2000000");
        // Typing 2000000 goes past the limit: a toast is shown, and 1000000 is saved, as the wait
        // below checks.
        assertEquals(app.getString(R.string.num_guests_max), ShadowToast.getTextOfLatestToast());

        Map<String, Object> row = Stored.row("Party", "party-demo");
        // Guests, kid-friendly and type are awaited together because they are the last edits to
        // reach the row.
        assertTrue(waitFor(() -> Integer.valueOf(1000000).equals(row.get("numberOfGuests"))
                && Boolean.FALSE.equals(row.get("kidsFriendly")) && "type-brunch".equals(Stored.refId(row.get("type")))));
        assertEquals("Office Party", row.get("name"));
        assertEquals("Bring snacks", row.get("notes"));
        // Position 1 in the style spinner maps to the elegant style, and position 1 in the type
        // spinner maps to brunch.
        assertEquals("style-elegant", Stored.refId(row.get("style")));
        assertEquals("cs-rainbow", Stored.refId(row.get("colorScheme")));
        assertEquals("pl-party", Stored.refId(row.get("musicPlaylist")));
        assertEquals(dayAt(later, 19, 30), minutes((Long) row.get("startTime")));
        assertEquals(dayAt(later, 23, 15), minutes((Long) row.get("endTime")));
        // The Menu tab was never shown: the party's menu and shopping list stay.
        assertEquals(2, ((List<?>) row.get("menuItems")).size());
        assertEquals(2, ((List<?>) row.get("shoppingList")).size());
        assertEquals("Office Party", party.getSupportActionBar().getTitle());

        // A push opens another party's screen over this one; back in front, edits save this party.
        HashMap<String, Object> copy = DataCache.getInstance().getCurrentParty().toHashMap();
        copy.remove("objectId");
        copy.put("name", "Party B");
        Backendless.Persistence.of("Party").save(copy, null);
        // The "partyid" extra sent to the splash makes it open that party's screen, as a push
        // would.
        Intent push = new Intent(app, SplashActivity.class)
                .putExtra("partyid", (String) Stored.rows("Party", "name = 'Party B'").get(0).get("objectId"));
        screen.pause();
        Robolectric.buildActivity(SplashActivity.class, push).setup();
        ActivityController<PartyViewActivity> above = Robolectric.buildActivity(PartyViewActivity.class, nextStarted()).setup();
        assertEquals("Party B", above.get().getSupportActionBar().getTitle());
        // The order follows a real return: the top screen pauses, the first screen resumes, and
        // only then is the top one destroyed.
        above.pause();
        screen.resume();
        above.stop().destroy();
        ((EditText) party.findViewById(R.id.party_notes_editText)).setText("Bring more snacks");
        // The notes edit must reach the demo party's row, not the row of the party shown last.
        assertTrue(waitFor(() -> "Bring more snacks".equals(row.get("notes"))));
    }

    /** A party with no style, type or occasion: pickers set no style or type, a picked type is kept, a title may be cleared. */
    @Test
    public void overviewOfAPartyWithoutStyleTypeOrOccasion() {
        // Login alone, without the splash, lets the row lose its style, type and occasion before
        // any screen reads it.
        login(DEMO);
        Map<String, Object> row = Stored.row("Party", "party-demo");
        row.remove("style");
        row.remove("type");
        row.remove("occasion");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ActivityController<PartyViewActivity> screen = Robolectric.buildActivity(PartyViewActivity.class, nextStarted()).setup();
        PartyViewActivity party = screen.get();
        // The start time picker is saved twice without a change; this must not give the party a
        // type.
        for (int i = 0; i < 2; i++) {
            answer(screen, pick(screen, R.id.party_from_time_editText, TimePickerDialog.class), R.id.dialog_time_save);
        }
        assertNull(DataCache.getInstance().getCurrentParty().getType());
        ((Spinner) party.findViewById(R.id.party_type_spinner)).setSelection(1);
        // The title is cleared while focused, and focus then moves away; the type save awaited
        // below must still happen.
        EditText title = party.findViewById(R.id.party_title_editText);
        title.requestFocus();
        title.setText("");
        party.findViewById(R.id.party_view_layout).requestFocus();
        assertTrue(waitFor(() -> "type-brunch".equals(Stored.refId(row.get("type")))));
        assertNull(row.get("style"));
    }

    @Test
    public void partyListSortsOpensDeletesTheSwipedPartyUndoesAndLogsOut() {
        login(DEMO);
        // The parties start in 5 and 60 days. The expected order, Spring Brunch, then the demo
        // party, then Summer BBQ, puts them first and last.
        String spring = addParty("Spring Brunch", 5);
        String summer = addParty("Summer BBQ", 60);
        // Saving party-demo as the most recent party makes the splash open it.
        PartyPlannerConfig.saveMostRecentPartyId(RuntimeEnvironment.getApplication(), "party-demo");
        Robolectric.buildActivity(SplashActivity.class).setup();
        PartyListActivity list = openList(openPartyScreen());
        RecyclerView rows = list.getRecyclerView();
        assertEquals(List.of("Spring Brunch", "Demo Christmas Party", "Summer BBQ"), shownNames(list));

        // Swiping row 2 shows its delete control, which is tapped at its own place in the row.
        swipe(rows, 2);
        tap(rows, rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt_delete));
        assertTrue(waitFor(() -> Stored.row("Party", summer) == null));
        // Only the swiped party is removed; the demo party's row is still stored.
        assertNotNull(Stored.row("Party", "party-demo"));
        assertEquals(List.of("Spring Brunch", "Demo Christmas Party"), shownNames(list));

        // Row 0 is swiped, then its undo is tapped.
        swipe(rows, 0);
        tap(rows, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_undo));
        // The undone row outlives the dismiss delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotNull(Stored.row("Party", spring));
        assertEquals(List.of("Spring Brunch", "Demo Christmas Party"), shownNames(list));

        // Tapping row 1's title opens the demo party and finishes the list.
        tap(rows, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.party_element_title));
        PartyViewActivity opened = follow(PartyViewActivity.class);
        assertEquals("Demo Christmas Party", opened.getSupportActionBar().getTitle());
        assertTrue(list.isFinishing());

        PartyListActivity again = openList(opened);
        again.findViewById(R.id.btn_logout).performClick();
        // Logging out starts the login screen, ends the Backendless session and finishes the list.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(waitFor(() -> !Backendless.UserService.isValidLogin()));
        assertTrue(again.isFinishing());
    }

    /** Started from onboarding with no recent party, the list forwards to party creation and leaves the event bus. */
    @Test
    public void partyListFromOnboardingForwardsToCreationAndLeavesTheEventBus() {
        Intent intent = PartyListActivity.makeIntent(RuntimeEnvironment.getApplication())
                .putExtra(PartyListActivity.IS_FROM_ON_BOARDING, true);
        // Only create() runs, so forwarding to party creation must already happen during creation.
        ActivityController<PartyListActivity> list = Robolectric.buildActivity(PartyListActivity.class, intent).create();
        assertEquals(PartyOccasionActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(list.get().isFinishing());
        list.destroy();
        // After destroy, the finished list must no longer be registered on the default event bus.
        assertFalse(EventBus.getDefault().isRegistered(list.get()));
    }

    @Test
    public void eviteButtonOpensTheConfigsEviteUrl() {
        startLoggedIn(DEMO);
        PartyViewActivity party = openPartyScreen();
        ((TabLayout) party.findViewById(R.id.party_view_tabs)).getTabAt(2).select();
        settle(100);
        party.findViewById(R.id.btn_evite).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent's URL must equal the eviteUrl in the Config row.
        assertEquals(Stored.row("Config", "config-1").get("eviteUrl"), browser.getDataString());
    }

    /** Slip 5: a map save answered while the inspirations screen is open keeps the party's own id. */
    @Test
    public void inspirationsScreenTakesAMapSaveWithThePartysId() {
        startLoggedIn(DEMO);
        PartyViewActivity party = openPartyScreen();
        ((EditText) party.findViewById(R.id.party_title_editText)).setText("Renamed");
        // The inspirations screen is launched while the party screen's rename is still being
        // saved.
        launch(PartyInspirationsActivity.class, PartyInspirationsActivity.makeIntent(party,
                DataCache.getInstance().getCurrentParty().getOccasion(), PartyInspirationsActivity.NEW_PARTY, null, true));
        Intent reopened = nextStarted();
        // Both the reopened screen's PARTY extra and the cache must still point at the demo party.
        assertEquals("party-demo", ((Party) reopened.getSerializableExtra("PARTY")).getObjectId());
        assertEquals("party-demo", DataCache.getInstance().getCurrentParty().getObjectId());
    }

    @Test
    public void inspirationsScreenShowsTheListAgainWhenTheSaveFailsAndAnotherHeartTakesOver() throws Exception {
        startLoggedIn(DEMO);
        // The intent started by the splash is taken off first, so later checks see only the
        // dialogs.
        nextStarted();
        PartyInspirationsActivity inspirations = launch(PartyInspirationsActivity.class, PartyInspirationsActivity.makeIntent(
                RuntimeEnvironment.getApplication(), DataCache.getInstance().getCurrentParty().getOccasion(), PartyInspirationsActivity.NEW_PARTY, null, true));
        RecyclerView rows = inspirations.getRecyclerView();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_favorite_inactive).performClick();
        PartyNameDialog name = follow(PartyNameDialog.class);
        name.findViewById(R.id.dialog_party_save).performClick();
        // The server cannot be reached, so the new party's save fails.
        Field server = Backendless.class.getDeclaredField("server");
        server.setAccessible(true);
        server.set(null, null);
        // After the failed save, the list must be visible again and the progress spinner hidden.
        shadowOf(inspirations).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertTrue(waitFor(() -> inspirations.findViewById(R.id.content).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, inspirations.findViewById(R.id.progress_spinner).getVisibility());

        // Another heart must open the name dialog again, and the first row's active heart must
        // stay hidden.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.button_favorite_inactive).performClick();
        assertEquals(PartyNameDialog.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_favorite_active).getVisibility());
    }

    @Test
    public void inspirationsEditScreenKeepsTheEditThroughSavesAndRecycledRows() {
        startLoggedIn(DEMO);
        PartyViewActivity party = openPartyScreen();
        Party current = DataCache.getInstance().getCurrentParty();
        ((EditText) party.findViewById(R.id.party_title_editText)).setText("Renamed");
        // EDIT_PARTY with the party's own moodboard marks that moodboard's row as the active one.
        PartyInspirationsActivity edit = launch(PartyInspirationsActivity.class, PartyInspirationsActivity.makeIntent(party,
                current.getOccasion(), PartyInspirationsActivity.EDIT_PARTY, current.getMoodboard(), false));
        // The party screen's save is answered while the moodboard is being picked.
        assertTrue(waitFor(() -> "Renamed".equals(Stored.row("Party", "party-demo").get("name"))));
        settle(100);
        // A second save result is posted by hand; the edit screen must neither finish nor show a
        // toast.
        EventBus.getDefault().post(new SavePartyResultEvent(DataCache.getInstance().getCurrentParty()));
        assertFalse(edit.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        // The row of the party's moodboard, recycled for another moodboard, drops its heart.
        RecyclerView rows = edit.getRecyclerView();
        // Position 0 holds the party's moodboard, so its active heart shows. Rebinding the same
        // holder to position 1 must hide it.
        RecyclerView.ViewHolder active = rows.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, active.itemView.findViewById(R.id.button_favorite_active).getVisibility());
        rows.getAdapter().bindViewHolder(active, 1);
        assertEquals(View.GONE, active.itemView.findViewById(R.id.button_favorite_active).getVisibility());
    }

    @Test
    public void inspirationsScreenRecreatedTakesTheFullScreenChoiceAndLetsTheOldScreenGo() {
        startLoggedIn(DEMO);
        nextStarted();
        Intent intent = PartyInspirationsActivity.makeIntent(RuntimeEnvironment.getApplication(),
                DataCache.getInstance().getCurrentParty().getOccasion(), PartyInspirationsActivity.NEW_PARTY, null, true);
        ActivityController<PartyInspirationsActivity> before = Robolectric.buildActivity(PartyInspirationsActivity.class, intent).setup();
        // This opens the full-screen view of moodboard 1. peek reads the intent without taking it,
        // and the following get takes it along with its request code.
        before.get().getInspirationFullScreenDialog(DataCache.getInstance().getMoodboards().get(1), 1);
        Intent opened = shadowOf(before.get()).peekNextStartedActivityForResult().intent;
        int request = shadowOf(before.get()).getNextStartedActivityForResult().requestCode;
        PartyInspirationFullScreenDialog dialog = launch(PartyInspirationFullScreenDialog.class, opened);
        dialog.findViewById(R.id.dialog_fullscreen_inspirations_select).performClick();
        // Rotation: the screen is destroyed without finish and made again; the dialog's answer
        // reaches the new one before its list is laid out.
        before.pause().stop().destroy();
        // Only create() and start() run, so the new screen gets the dialog's answer before it is
        // resumed and its list laid out.
        ActivityController<PartyInspirationsActivity> after = Robolectric.buildActivity(PartyInspirationsActivity.class, intent).create().start();
        after.get().onActivityResult(request, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        after.resume();
        // Once resumed, the new screen acts on the choice by opening the name dialog.
        assertEquals(PartyNameDialog.class.getName(), nextStarted().getComponent().getClassName());
        after.get().onActivityResult(1, Activity.RESULT_CANCELED, null);
        // The old, destroyed screen must have left the event bus.
        assertFalse(EventBus.getDefault().isRegistered(before.get()));
    }

    @Test
    public void colorSchemeRowRecycledForAnotherSchemePicksNothing() {
        startLoggedIn(DEMO);
        openPartyScreen();
        PartyColorSchemeActivity schemes = launch(PartyColorSchemeActivity.class,
                PartyColorSchemeActivity.makeIntent(RuntimeEnvironment.getApplication()));
        RecyclerView rows = schemes.getRecyclerView();
        RecyclerView.ViewHolder chosen = rows.getChildViewHolder(rowWithText(rows, "Red & Gold"));
        // The holder showing "Red & Gold" is rebound to the position of the "Rainbow" row;
        // rebinding alone must not finish the screen.
        rows.getAdapter().bindViewHolder(chosen, rows.getChildAdapterPosition(rowWithText(rows, "Rainbow")));
        assertFalse(schemes.isFinishing());
    }

    @Test
    public void partyRowRecycledForAPartyWithoutMoodboardDropsTheCover() {
        login(DEMO);
        // Starting 5 days ahead, the added party takes position 0, which leaves the demo party at
        // position 1.
        addParty("Spring Brunch", 5);
        PartyPlannerConfig.saveMostRecentPartyId(RuntimeEnvironment.getApplication(), "party-demo");
        Robolectric.buildActivity(SplashActivity.class).setup();
        RecyclerView rows = openList(openPartyScreen()).getRecyclerView();
        RecyclerView.ViewHolder demo = rows.findViewHolderForAdapterPosition(1);
        ImageView cover = (ImageView) demo.itemView.findViewById(R.id.party_element_image);
        assertTrue(waitFor(() -> cover.getDrawable() != null));
        // The demo party's cover loaded first. Rebinding its holder to the added party, which has
        // no moodboard, must clear the image.
        rows.getAdapter().bindViewHolder(demo, 0);
        settle(200);
        assertNull(cover.getDrawable());
    }

    /** Logs the user in as the app's login does and starts the app where it starts, the splash. */
    private static String startLoggedIn(String email) {
        String userId = login(email);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return userId;
    }

    private static String login(String email) {
        Context app = RuntimeEnvironment.getApplication();
        // The app version passed here is "v1", while openDemoPartyPlanner reads it from a string
        // resource.
        Backendless.initApp(app, PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY, "v1");
        BackendlessUser user = Backendless.UserService.login(email, PASSWORD, true);
        DataCache.getInstance().setUser(app, new User(user));
        return user.getObjectId();
    }

    private static PartyViewActivity openPartyScreen() {
        return follow(PartyViewActivity.class);
    }

    private static PartyListActivity openList(PartyViewActivity party) {
        // The party list is opened from the party screen's options menu.
        shadowOf(party).clickMenuItem(R.id.party_list);
        return follow(PartyListActivity.class);
    }

    /** Stores a party of the logged-in user starting in so many days, as the app's map save does. */
    private static String addParty(String name, int days) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, days);
        Map<String, Object> party = new HashMap<>();
        party.put("name", name);
        party.put("startTime", start.getTimeInMillis());
        party.put("endTime", start.getTimeInMillis() + 3600000L);
        party.put("created", start.getTimeInMillis());
        Backendless.Persistence.of("Party").save(party, null);
        return (String) Stored.rows("Party", "name = '" + name + "'").get(0).get("objectId");
    }

    /** Taps the field, leaving the party screen paused while the picker it opens shows. */
    private static <T extends Activity> T pick(ActivityController<?> screen, int field, Class<T> picker) {
        // The pause happens after the click, so the picker's launch comes from a resumed screen.
        screen.get().findViewById(field).performClick();
        screen.pause();
        return follow(picker);
    }

    /** Taps the picker's button (0 when it already answered) and hands its answer back. */
    private static void answer(ActivityController<?> screen, Activity picker, int button) {
        if (button != 0) {
            picker.findViewById(button).performClick();
        }
        // The picker must already be finishing, either from the tap above or from its own row tap.
        assertTrue(picker.isFinishing());
        shadowOf(screen.get()).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        screen.resume();
        // The short settle lets the resumed screen apply the answer before the next step.
        settle(50);
    }

    /**
     * Only children currently laid out are searched; if no row shows the text, the test fails with
     * an AssertionError.
     */
    private static View rowWithText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each adapter position gets an entry: the row's title, or null if that position has no view
     * holder laid out.
     */
    private static List<String> shownNames(PartyListActivity list) {
        settle(50);
        RecyclerView rows = list.getRecyclerView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null
                    : ((TextView) holder.itemView.findViewById(R.id.party_element_title)).getText().toString());
        }
        return names;
    }

    /** Swipes the row sideways across most of its width, as a finger on the list would. */
    private static void swipe(RecyclerView list, int position) {
        // The touch starts 10 px inside the left edge at the row's vertical middle. For a 1000 px
        // row, it moves to 210, 410, 610 and 810 and is lifted at 810.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + 10;
        float y = row.getTop() + row.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 4; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x + row.getWidth() * 0.2f * step, y);
        }
        touch(list, MotionEvent.ACTION_UP, x + row.getWidth() * 0.8f, y);
        settle(50);
    }

    /** Taps the middle of a view shown in a row of the list. */
    private static void tap(RecyclerView list, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Window positions are made relative to the list, plus half the view's size, so the touch
        // lands on the view's center in list coordinates.
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        touch(list, MotionEvent.ACTION_UP, x, y);
        settle(50);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now with no meta state. The event is recycled
        // after it is dispatched because it came from obtain.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static long dayAt(Calendar day, int hour, int minute) {
        // Cloning keeps the caller's day unchanged while the hour and minute are set. The seconds
        // and milliseconds are not reset, which is why results are compared in whole minutes.
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        return minutes(at.getTimeInMillis());
    }

    private static long minutes(long millis) {
        // Integer division drops the seconds; for example, 119999 ms becomes 1 minute.
        return millis / 60000L;
    }
}
