/*
 * Shows the cached parties in a swipeable list with a settings drawer, or, when launched with
 * IS_FROM_ON_BOARDING, only routes to the most recent party or to party creation and finishes.
 * onCreate builds the views, registers with the default EventBus, then calls getPartyList, which
 * reads the party list from DataCache. Swiping a row deletes that party through PartyController
 * and removes it from the adapter. A successful SavePartyResultEvent or a failed
 * DeletePartyResultEvent starts a fresh fetch, and the resulting GetPartyResultEvent stores the
 * list in DataCache and refills the adapter. onResume also refills the adapter from DataCache and
 * re-registers if needed, and onDestroy unregisters.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hudomju.swipe.OnItemClickListener;
import com.hudomju.swipe.SwipeToDismissTouchListener;
import com.hudomju.swipe.SwipeableItemClickListener;
import com.hudomju.swipe.adapter.RecyclerViewAdapter;
import com.velvenex.partyplannerlive.BuildConfig;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.HorizontalDividerItemDecoration;
import com.velvenex.partyplannerlive.common.views.RecyclerViewActivity;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.controllers.UserController;
import com.velvenex.partyplannerlive.login.models.UserException;
import com.velvenex.partyplannerlive.login.views.LoginActivity;
import com.velvenex.partyplannerlive.onboarding.views.OnboardingActivity;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.events.DeletePartyResultEvent;
import com.velvenex.partyplannerlive.party.events.GetPartyResultEvent;
import com.velvenex.partyplannerlive.party.events.SavePartyResultEvent;
import com.velvenex.partyplannerlive.party.views.adapters.PartyListAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PartyListActivity extends RecyclerViewActivity {
    private static final String WHOAMI = "PartyListActivity";
    /**
     * Extra key whose boolean value is copied into isFromStartup; the key's presence alone makes
     * onCreate skip all layout, list and drawer setup.
     */
    public static final String IS_FROM_ON_BOARDING = "from _onboard";

    /**
     * Delay in milliseconds (4000, i.e. four seconds) handed to the swipe listener's
     * setDismissDelay in setupSwipe.
     */
    private static final int TIME_TO_AUTOMATICALLY_DISMISS_ITEM = 4000;
    /**
     * Adds no extras, so an activity started from this intent takes the full list path in onCreate
     * rather than the startup routing.
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, PartyListActivity.class);
    }
    /**
     * True only when the launching intent carried IS_FROM_ON_BOARDING with the value true; it
     * selects the routing branch of getPartyList and skips initSettingsMenu.
     */
    private boolean isFromStartup;


    private RecyclerView mPartyListView;
    private DrawerLayout mDrawerLayout;
    /**
     * Created only on the list path of onCreate; it is both the RecyclerView's adapter and the
     * target of every replaceList call from events, onResume and the swipe callbacks.
     */
    private PartyListAdapter partyListAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are null for an intent built by makeIntent, so that launch always builds the list
        // screen.
        Bundle b = getIntent().getExtras();
        // With the extra present, only the flag is read and no layout, toolbar, list or drawer is
        // set up. getPartyList then starts another activity and finishes, and no settings menu is
        // set up.
        if(b != null && b.containsKey(IS_FROM_ON_BOARDING))
            isFromStartup = (boolean)b.get(IS_FROM_ON_BOARDING);
        else {
            // This branch is the only place where mPartyListView, partyListAdapter and
            // mDrawerLayout are assigned; getRecyclerView, the list path of getPartyList and the
            // drawer buttons read them later.
            setContentView(R.layout.activity_party_list);
            // Init toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_party_list);
            setToolBar(toolbar, R.string.s4_title);
            // Init FAB
            setFloatingButton();
            // Init RecyclerView
            mPartyListView = (RecyclerView) findViewById(R.id.content_party_list_layout);
            setLayoutManager(new LinearLayoutManager(this));
            partyListAdapter = new PartyListAdapter(this);
            setAdapter(partyListAdapter);
            // Drawer menu
            mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // ActionBarDrawerToggle ties together the the proper interactions between the sliding drawer and the action bar app icon
            ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name) {
                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) { super.onDrawerClosed(view); }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };
            // Enable Up navigation
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // Sync the toggle state
            mDrawerToggle.syncState();
            // Set the drawer toggle as the DrawerListener
            mDrawerLayout.setDrawerListener(mDrawerToggle);
        }
        // Event Bus register
        EventBus.getDefault().register(this);
        // Get party list
        getPartyList();
        //Init setting menu
        if (!isFromStartup)
            initSettingsMenu();
    }

    /**
     * New party creation opens only when CheckInternet.isPresent reports a connection; otherwise
     * the tap has no effect here. The third flag is false here, while the routing in getPartyList
     * passes true.
     */
    private void setFloatingButton() {
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckInternet.isPresent(PartyListActivity.this)) {
                    Intent intent = PartyOccasionActivity.makeIntent(getApplicationContext(),false,false);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * In startup mode it chooses the next screen and finishes: party creation when no most-recent
     * id is stored, when the cache holds no parties, or when no cached party's objectId equals the
     * stored id; otherwise the matching party's view. For example, a stored id of b with cached
     * parties a and b opens b, while a stored id of c opens creation. Outside startup mode it
     * shows the same cached list.
     */
    private void getPartyList() {
        // Check party list
        List<Party> partyList = DataCache.getInstance().getParties();
        if(isFromStartup){
            String mostRecentPartyId =  PartyPlannerConfig.loadMostRecentPartyId(this);
            if(TextUtils.isEmpty(mostRecentPartyId)){
                startActivity(PartyOccasionActivity.makeIntent(getApplicationContext(),false,true));
                finish();
            } else if (partyList.isEmpty()) {
                startActivity(PartyOccasionActivity.makeIntent(getApplicationContext(),false,true));
                finish();
            } else {
                // Stays true unless some cached party matches, so a stored id that no longer
                // exists in the cache falls through to party creation.
                boolean shouldDisplayError = true;
                for (Party party : partyList) {
                    if(party.getObjectId().equals(mostRecentPartyId)){
                        shouldDisplayError = false;
                        Intent intent = PartyViewActivity.makeIntent(this, party);
                        startActivity(intent);
                        // Unregistering before finish keeps this finishing activity from handling
                        // result events that are posted while it is being torn down.
                        EventBus.getDefault().unregister(this);
                        finish();
                    }
                }
                if(shouldDisplayError){
                    startActivity(PartyOccasionActivity.makeIntent(getApplicationContext(),false,true));
                    finish();
                }
            }
        } else {
            // The swipe callbacks work against partyListAdapter and the partyList captured here.
            // The divider is added once, because getPartyList runs only from onCreate.
            Drawable divider = getDrawable(R.drawable.party_divider);
            getRecyclerView().addItemDecoration(new HorizontalDividerItemDecoration(divider));
            // The cached list object itself is handed to the adapter, and setupSwipe keeps the
            // same reference to restore the adapter after an out-of-range position.
            partyListAdapter.replaceList(partyList);
            setupSwipe(partyListAdapter, partyList);
        }

    }

    /**
     * Binds every drawer button and fills the version label. All actions except on-boarding
     * require CheckInternet.isPresent. Log out finishes this activity, while the other actions
     * start their screen, close the drawer and keep the list underneath.
     */
    private void initSettingsMenu() {
        // Setting a click listener makes the drawer panel clickable, so taps on its empty space
        // are consumed there instead of reaching the list beneath it.
        findViewById(R.id.left_drawer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Log out
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet.isPresent(PartyListActivity.this)) {
                    // logout runs before LoginActivity starts, and finish removes this screen so
                    // Back from the login screen cannot return to the party list.
                    UserController userController = UserController.getInstance(PartyListActivity.this);
                    userController.logout();
                    Intent intent = LoginActivity.makeIntent(PartyListActivity.this);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Profile
        findViewById(R.id.btn_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet.isPresent(PartyListActivity.this)) {
                    startActivity(ProfileActivity.makeIntent(PartyListActivity.this));
                    mDrawerLayout.closeDrawers();
                }
            }
        });

        // On-boarding
        findViewById(R.id.btn_onboarding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(OnboardingActivity.makeIntent(PartyListActivity.this, true));
                mDrawerLayout.closeDrawers();
            }
        });

        // Terms of service
        findViewById(R.id.btn_tos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet.isPresent(PartyListActivity.this)) {
                    startActivity(URLActivity.makeIntent(PartyListActivity.this,URLActivity.TOS_URL,getResources().getString(R.string.tos)));
                    mDrawerLayout.closeDrawers();
                }
            }
        });

        // Privacy policy
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet.isPresent(PartyListActivity.this)) {
                    String url;
                    // The policy page is chosen by ViewUtils.isSpanish and handed to
                    // URLActivity.openUrlInBrowser, whereas the terms of service are shown through
                    // an intent built by URLActivity.makeIntent.
                    if (ViewUtils.isSpanish()) {
                        url = "https://api.backendless.com/YOUR_APP_ID/v1/files/Privacy+Policy+Es.html";
                    } else {
                        url = "https://api.backendless.com/YOUR_APP_ID/v1/files/Privacy+Policy.html";
                    }
                    URLActivity.openUrlInBrowser(PartyListActivity.this, url);
                    mDrawerLayout.closeDrawers();
                }
            }
        });

        // FAQ
        findViewById(R.id.btn_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet.isPresent(PartyListActivity.this)) {
                    // FAQ addresses come from the config held in DataCache rather than from
                    // constants, with the Spanish one chosen in the same way as for the policy
                    // page.
                    String url = ViewUtils.isSpanish()
                            ? DataCache.getInstance().getConfig().getFaqUrlEs()
                            : DataCache.getInstance().getConfig().getFaqUrl();
                    URLActivity.openUrlInBrowser(PartyListActivity.this, url);
                    mDrawerLayout.closeDrawers();
                }
            }
        });
        findViewById(R.id.btn_change_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckInternet.isPresent(PartyListActivity.this)) {
                    startActivity(ChangePasswordActivity.makeIntent(PartyListActivity.this));
                    mDrawerLayout.closeDrawers();
                }
            }
        });
        // Version
        String version = BuildConfig.VERSION_NAME;
        // The label joins four parts with single spaces: with a version name of 1.2 and a version
        // code of 12 it reads the version string, 1.2, the build string, then 12.
        String build = String.valueOf(BuildConfig.VERSION_CODE);
        TextView txtVersion = (TextView) findViewById(R.id.txt_version);
        txtVersion.setText(getString(R.string.version) + " " + version + " " + getString(R.string.build) + " " + build);

    }

    /**
     * Only a successful save triggers a fetch, and a failed save is ignored. The fetched list
     * arrives later as a GetPartyResultEvent and is handled below. A UserException from the fetch
     * finishes this activity. With no threadMode given, EventBus calls this handler on the posting
     * thread.
     */
    @Subscribe
    public void onEvent(SavePartyResultEvent event) {
        if (event.isSuccess()) {
            PartyPlannerLog.v(WHOAMI, "Party created");
            PartyController partyController = PartyController.getInstance(this);
            try {
                partyController.getPartyList();
            } catch (UserException e) {
                finish();
                e.printStackTrace();
            }
        }
    }

    /**
     * On success the swiped row has already been removed from the adapter, so nothing is fetched.
     * On failure the whole list is fetched again, so that the fresh GetPartyResultEvent can bring
     * the party back into the list.
     */
    @Subscribe
    public void onEvent(DeletePartyResultEvent event) {
        if (event.isSuccess()) {
            PartyPlannerLog.v(WHOAMI, "Party deleted");
        } else {
            PartyController partyController = PartyController.getInstance(this);
            try {
                partyController.getPartyList();
            } catch (UserException e) {
                finish();
                e.printStackTrace();
            }
        }
    }



    /**
     * Shows the party list fetched after a save or a failed delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetPartyResultEvent event) {
        if (event.isSuccess()) {
            // The cache is updated before the adapter, so later onResume calls and getPartyList
            // read the same list that is shown.
            DataCache.getInstance().setParties(event.getResultList().getData());
            partyListAdapter.replaceList(DataCache.getInstance().getParties());
        }
    }

    /**
     * Back always finishes this screen, and it does not close an open drawer first.
     */
    @Override
    public void onBackPressed() {
        PartyPlannerLog.v(WHOAMI, "Finish App");
        finish();
    }



    /**
     * Returns the view found in onCreate; the field stays null when onCreate took the startup
     * branch.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return mPartyListView;
    }
    /**
     * Wires swipe-to-dismiss and row clicks. The positions passed in index the adapter.
     */
    private void setupSwipe(final PartyListAdapter adapter, final List<Party> partyList) {
        RecyclerView recyclerView = getRecyclerView();
        final SwipeToDismissTouchListener<RecyclerViewAdapter> touchListener =
                new SwipeToDismissTouchListener<>(
                        new RecyclerViewAdapter(recyclerView),
                        new SwipeToDismissTouchListener.DismissCallbacks<RecyclerViewAdapter>() {
                            @Override
                            public boolean canDismiss(int position) {
                                // Every row may be swiped, whatever its position.
                                return true;
                            }

                            @Override
                            public void onPendingDismiss(RecyclerViewAdapter recyclerView, int position) {

                            }

                            @Override
                            public void onDismiss(RecyclerViewAdapter view, int position) {
                                // If the position is out of range for the adapter, nothing is
                                // deleted and the adapter is reset to partyList.
                                try {
                                    Party party = adapter.getItem(position);
                                    try {
                                        // A UserException from the delete is printed, and the row
                                        // stays in the adapter.
                                        PartyController.getInstance(PartyListActivity.this).deleteParty(party);
                                    } catch (UserException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    // This runs only when deleteParty returns without throwing.
                                    // The whole adapter is then refreshed rather than just the one
                                    // removed row.
                                    adapter.remove(position);
                                    adapter.notifyDataSetChanged();
                                } catch (IndexOutOfBoundsException ex) {
                                    adapter.replaceList(partyList);
                                }
                            }
                        });
        recyclerView.setOnTouchListener(touchListener);
        touchListener.setDismissDelay(TIME_TO_AUTOMATICALLY_DISMISS_ITEM);
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchListener.makeScrollListener());
        // Taps on the delete or undo view of a swiped row confirm or revert the pending dismiss. A
        // tap anywhere else opens that party's view and finishes the list.
        recyclerView.addOnItemTouchListener(new SwipeableItemClickListener(this,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (view.getId() == R.id.txt_delete) {
                            touchListener.processPendingDismisses();
                        } else if (view.getId() == R.id.txt_undo) {
                            touchListener.undoPendingDismiss();
                        } else {
                            try {
                                Party party = adapter.getItem(position);
                                Intent intent = PartyViewActivity.makeIntent(PartyListActivity.this, party);
                                startActivity(intent);
                                // Unregisters before finishing, in the same way as the startup
                                // path does when it opens a party.
                                EventBus.getDefault().unregister(PartyListActivity.this);
                                finish();
                            }catch (IndexOutOfBoundsException ex){
                                // The item is no longer in the adapter; ignore the click
                            }
                        }
                    }
                }) {
            // Left empty, so requests from the RecyclerView to stop intercepting touches are
            // ignored by this click listener.
            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the list from DataCache every time the screen returns, so parties changed while
        // it was hidden are shown. The isRegistered check is needed because onCreate has already
        // registered, and EventBus throws when the same subscriber registers twice.
        partyListAdapter.replaceList(DataCache.getInstance().getParties());
        if(!EventBus.getDefault().isRegistered(PartyListActivity.this))
            EventBus.getDefault().register(PartyListActivity.this);
    }

    @Override
    protected void onDestroy() {
        // The check covers the cases where the startup path or a row click has already
        // unregistered this activity before finishing.
        if(EventBus.getDefault().isRegistered(PartyListActivity.this))
            EventBus.getDefault().unregister(PartyListActivity.this);
        super.onDestroy();
    }
}
