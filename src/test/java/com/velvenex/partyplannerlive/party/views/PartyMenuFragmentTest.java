/*
 * Tests the demo party's menu page, recipe detail and shopping list against the rows they write,
 * as read through Stored. It also hosts static helpers that other view tests import. openDemoParty
 * logs in the demo account and follows the splash screen to the party screen. page shows a pager
 * position and returns its fragment's view, names and row read and reach list rows, and stored
 * lists a relation's ids. faultsAfterTasks runs main-looper tasks one at a time and counts the
 * party loads that logged a fault.
 */
package com.velvenex.partyplannerlive.party.views;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.Stored;
import com.velvenex.partyplannerlive.AppTestCase;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.login.models.User;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PartyMenuFragmentTest extends AppTestCase {

    @Test
    public void recipeOpenedFromTheMenuIsAddedWithItsIngredients() {
        PartyViewActivity party = openDemoParty();
        ListView list = (ListView) page(party, 1, PartyMenuFragment.class).findViewById(R.id.list);
        // The demo party is tagged xmas, casual, dinner, red-gold and kid-friendly ("ak"): the
        // punch (no "ak") is left out.
        assertTrue(waitFor(() -> names(list, R.id.name).size() == 4));
        assertTrue(names(list, R.id.name).contains("Cornflake Crusted Chicken"));

        row(list, R.id.name, "Cornflake Crusted Chicken").findViewById(R.id.image).performClick();
        RecipeDetailActivity detail = follow(RecipeDetailActivity.class);
        detail.findViewById(R.id.btn_favourite).performClick();

        assertTrue(waitFor(() -> stored("menuItems").contains("rec-chicken")));
        // Pinning the relation's size makes a duplicate add fail the test.
        assertEquals(3, stored("menuItems").size());
        // Every shopping-list item references an ingredient, and all four of the recipe's
        // ingredients must be among them.
        List<String> ingredients = new ArrayList<>();
        for (String id : stored("shoppingList")) {
            ingredients.add(Stored.refId(Stored.row("ShoppingListItem", id).get("ingredient")));
        }
        assertTrue(ingredients.containsAll(List.of("ing-chicken", "ing-cornflakes", "ing-eggs", "ing-flour")));
    }

    @Test
    public void shoppingListMarksAnItemPurchased() {
        PartyViewActivity party = openDemoParty();
        shadowOf(party).clickMenuItem(R.id.grocery_list);
        ShoppingListActivity shopping = follow(ShoppingListActivity.class);
        ListView list = (ListView) shopping.findViewById(R.id.list_view);
        assertTrue(waitFor(() -> names(list, R.id.name).contains("Marshmallows")));

        // Ticking the row's checkbox must set purchased on the matching stored item.
        row(list, R.id.name, "Marshmallows").findViewById(R.id.checkbox).performClick();

        assertTrue(waitFor(() -> {
            // The stored item is found by its ingredient reference, because shopping-list ids are
            // not known in advance.
            for (String id : stored("shoppingList")) {
                Map<String, Object> item = Stored.row("ShoppingListItem", id);
                if ("ing-marshmallows".equals(Stored.refId(item.get("ingredient")))) {
                    return Boolean.TRUE.equals(item.get("purchased"));
                }
            }
            return false;
        }));
    }

    /** The party is gone from the server: showing the menu tab fetches it once, not again and again. */
    @Test
    public void menuTabFetchesOnceWhenThePartyCannotBeLoaded() {
        PartyViewActivity party = openDemoParty();
        // Removing the stored party makes every later load of it fault.
        Backendless.Data.of(Party.class).remove(DataCache.getInstance().getCurrentParty(), null);
        party.setCurrentItem(1);
        // Exactly one fault after 100 tasks shows the menu tab does not keep retrying.
        assertEquals(1, faultsAfterTasks(100));
    }

    /** Runs that many tasks of the main looper, one by one, and counts the party loads that faulted. */
    static int faultsAfterTasks(int tasks) {
        // runOneTask, rather than idling the looper until empty, lets the test end and count even
        // if a load keeps rescheduling itself.
        for (int i = 0; i < tasks; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        int faults = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PartyViewActivity")) {
            // Only messages under the PartyViewActivity tag that begin with "fault" are counted.
            faults += item.msg.startsWith("fault") ? 1 : 0;
        }
        return faults;
    }

    @Test
    public void recipeTakenOffAfterTheGroceryListTakesAllItsIngredientsWithIt() {
        PartyViewActivity party = openDemoParty();
        ListView list = (ListView) page(party, 1, PartyMenuFragment.class).findViewById(R.id.list);
        assertTrue(waitFor(() -> names(list, R.id.name).contains("Crispy Rice Treats")));
        row(list, R.id.name, "Crispy Rice Treats").findViewById(R.id.image).performClick();
        RecipeDetailActivity detail = follow(RecipeDetailActivity.class);
        // The grocery list is opened first, so its items exist before the recipe is taken off with
        // the favourite button.
        shadowOf(detail).clickMenuItem(R.id.grocery_list);
        ShoppingListActivity shopping = follow(ShoppingListActivity.class);
        assertTrue(waitFor(() -> names((ListView) shopping.findViewById(R.id.list_view), R.id.name).contains("Butter")));

        detail.findViewById(R.id.btn_favourite).performClick();
        assertTrue(waitFor(() -> !stored("menuItems").contains("rec-treats")));
        // No shopping-list item may still reference the removed recipe.
        assertFalse(recipesOf(stored("shoppingList")).contains("rec-treats"));
    }

    private static List<String> recipesOf(List<String> items) {
        List<String> recipes = new ArrayList<>();
        for (String id : items) {
            recipes.add(Stored.refId(Stored.row("ShoppingListItem", id).get("recipe")));
        }
        return recipes;
    }

    static PartyViewActivity openDemoParty() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the backend with the configured app id, secret key and version "v1" before
        // logging in.
        Backendless.initApp(app, PartyPlannerConfig.BACKENDLESS_APP_ID, PartyPlannerConfig.BACKENDLESS_SECRET_KEY, "v1");
        // The logged-in user is placed in DataCache before the splash screen starts, which then
        // leads to the party screen.
        DataCache.getInstance().setUser(app, new User(Backendless.UserService.login("demo@example.com", "Password1", true)));
        Robolectric.buildActivity(SplashActivity.class).setup();
        return follow(PartyViewActivity.class);
    }

    /** Shows the page of the party screen and returns its view. */
    static View page(PartyViewActivity party, int item, Class<? extends Fragment> page) {
        party.setCurrentItem(item);
        // settle(100) lets the pager create the page. The fragment manager is then searched for a
        // fragment of the given class that has a view, and the test fails if none is found.
        settle(100);
        for (Fragment fragment : party.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The names of the list's rows, as its adapter shows them. */
    static List<String> names(ListView list, int textId) {
        List<String> names = new ArrayList<>();
        // Each row is built from the adapter without a recycled view, so rows off screen are
        // listed too. An absent adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Scrolls the list to the named row and returns its view. */
    static View row(ListView list, int textId, String name) {
        // A missing name gives -1, so the wait fails. Once the row is visible, its child index is
        // its position minus the first visible position.
        int position = names(list, textId).indexOf(name);
        list.setSelection(position);
        assertTrue(waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition()));
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The objectIds of a relation list of the stored demo party. */
    static List<String> stored(String relation) {
        List<String> ids = new ArrayList<>();
        // A missing or non-list relation gives an empty list. Each entry is turned into its id
        // with Stored.refId.
        Object refs = Stored.row("Party", "party-demo").get(relation);
        if (refs instanceof List) {
            for (Object ref : (List<?>) refs) {
                ids.add(Stored.refId(ref));
            }
        }
        return ids;
    }
}
