/*
 * Inflates the guest-list screen and, when the layout has an evite button, opens the configured
 * evite address in the device browser on tap, but only while CheckInternet reports a connection.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;

public class PartyGuestListFragment extends Fragment {
    /**
     * Read once when the class is initialized, so whatever the cached config holds at that moment
     * is the address used for the rest of the process.
     */
    public static final String EVITE_URL = DataCache.getInstance().getConfig().getEviteUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_party_guest_list, container, false);

        View btnEvite = view.findViewById(R.id.btn_evite);
        if (btnEvite != null) {
            btnEvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a connection the tap does nothing and no message is shown.
                    if (CheckInternet.isPresent(getContext())) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(EVITE_URL));
                        startActivity(browserIntent);
                    }
                }
            });
        }

        return view;
    }
}
