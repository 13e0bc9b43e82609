/*
 * Lists the cached recipes whose tags include every tag of the current party. loadRecipeData
 * filters the DataCache recipes against PartyTags for the current party, drops duplicates and
 * passes the result to MenuAdapter with a loading flag. It runs from onCreateView, from every
 * onResume and from setUserVisibleHint. When the tab becomes visible, setUserVisibleHint fetches
 * the party's menuItems relation through the host activity until one fetch succeeds. It casts
 * getActivity to PartyViewActivity, so the fragment must be hosted there.
 */
package com.velvenex.partyplannerlive.party.views;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.party.PartyTags;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Recipe;
import com.velvenex.partyplannerlive.party.entities.Tag;
import com.velvenex.partyplannerlive.party.jobs.SavePartyJob;
import com.velvenex.partyplannerlive.party.views.adapters.MenuAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PartyMenuFragment extends Fragment {
    public static PartyMenuFragment newInstance() {
        return new PartyMenuFragment();
    }

    private MenuAdapter menuAdapter;
    /**
     * True until the first onResume, which passes it to loadRecipeData as the loading flag; every
     * later resume passes false.
     */
    private boolean isInitialResume = true;
    /**
     * Set only by a successful menuItems fetch; while it stays false, each visible hint with the
     * fragment added starts another fetch.
     */
    private boolean areMenuItemsLoaded;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuAdapter  = new MenuAdapter(getContext());
    }


    @Override
    public void onResume() {
        super.onResume();
        // This is a static flag shared by all MenuAdapter instances, and it is cleared every time
        // the tab resumes.
        MenuAdapter.isDetailOpening = false;
        loadRecipeData(isInitialResume);
        if(isInitialResume)
            isInitialResume = false;
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_party_menu, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list);
        listView.setAdapter(menuAdapter);
        // Fills the adapter before the first onResume, again with the loading flag set.
        loadRecipeData(true);
        return rootView;
    }

    /**
     * A recipe is kept when its tag names contain all of the party's tag names, and null party
     * tags are skipped. If the party has no tags, every recipe passes, because containsAll of an
     * empty list is true. Example: party tags vegan and dessert keep a recipe tagged vegan,
     * dessert and quick, but drop one tagged only vegan.
     */
    private void loadRecipeData(boolean isStillLoading) {
        List<Recipe> recipeList = DataCache.getInstance().getRecipes();
        List<Tag> partyTags = PartyTags.getTagsForParty(DataCache.getInstance().getCurrentParty());
        List<Recipe> filteredRecipes = new ArrayList<>();
        List<String> partyTagNames = new ArrayList<>();
        if(partyTags != null) {
            for (Tag partyTag : partyTags) {
                if (partyTag != null) {
                    partyTagNames.add(partyTag.getTag());
                }
            }
        }

        for(Recipe recipe :recipeList){
            List<String> recipeTagName = new ArrayList<>();
            for(Tag recipeTag : recipe.getTags()){
                recipeTagName.add(recipeTag.getTag());
            }
            if(recipeTagName.containsAll(partyTagNames)){
                filteredRecipes.add(recipe);
            }
        }
        // Duplicates are dropped according to Recipe's equals and hashCode. Copying the set back
        // to a list leaves the recipes in no guaranteed order.
        HashSet<Recipe> recipeHashSet = new HashSet<>(filteredRecipes);
        filteredRecipes.clear();
        List<Recipe> uniqueRecipes = new ArrayList<>(recipeHashSet);
        menuAdapter.replaceList(uniqueRecipes, isStillLoading);
    }


    /**
     * When the tab becomes visible, the "menuItems" relation is fetched until one fetch succeeds.
     * After a fault the fetch runs again the next time the tab becomes visible. Cached data is
     * shown at once through the final loadRecipeData call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isAdded()) {
            if(!areMenuItemsLoaded) {
                // The listener builds an alert that shows the cant_load_menu_data message with an
                // OK button and is handed to CheckInternet.isPresent. The fetch starts only when
                // isPresent returns true.
                if (CheckInternet.isPresent(getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                        alertDialog.setTitle(null);
                        alertDialog.setMessage(R.string.cant_load_menu_data);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
                })) {
                    ArrayList<String> relationsList = new ArrayList<>();
                    relationsList.add("menuItems");
                    ((PartyViewActivity) getActivity()).loadPartyRemainsAsync(relationsList, new AsyncCallback<Party>() {
                        @Override
                        public void handleResponse(Party response) {
                            areMenuItemsLoaded = true;
                            DataCache.getInstance().setCurrentParty(response);
                            loadRecipeData(false);
                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            // A fault leaves areMenuItemsLoaded false and is passed, together with
                            // the host activity, to SavePartyJob.checkIfUserHasBeenKickedOut.
                            new SavePartyJob((PartyViewActivity) getActivity(), true).checkIfUserHasBeenKickedOut(fault, getActivity());
                        }
                    });
                }
            }
            loadRecipeData(false);
        }
    }
}
