/*
 * Supplies the four pages of a party screen to a ViewPager, in this order: the party overview, the
 * menu, the guest list and the planner. Only the overview fragment receives the party passed to
 * the constructor. As a FragmentStatePagerAdapter, it can have pages away from the current one
 * destroyed with their state saved, and then recreated through getItem.
 */
package com.velvenex.partyplannerlive.party.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.views.PartyGuestListFragment;
import com.velvenex.partyplannerlive.party.views.PartyMenuFragment;
import com.velvenex.partyplannerlive.party.views.PartyPlannerFragment;
import com.velvenex.partyplannerlive.party.views.PartyViewFragment;

public class PartyViewPagerAdapter extends FragmentStatePagerAdapter {

    private Party party;

    public PartyViewPagerAdapter(FragmentManager fm, Party party) {
        super(fm);
        this.party = party;
    }


    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 return null; getCount keeps the pager from asking for them.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = PartyViewFragment.newInstance(party);
                break;
            case 1:
                fragment = PartyMenuFragment.newInstance();
                break;
            case 2:
                fragment = new PartyGuestListFragment();
                break;
            case 3:
                fragment = PartyPlannerFragment.newInstance();
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // All four pages have an empty title.
        return "";
    }
}
