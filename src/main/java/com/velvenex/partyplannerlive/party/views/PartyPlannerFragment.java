/*
 * Shows the party's planner tab: it redeems a product code to unlock premium planning, then lets
 * the user book a planner video call or wait for an approximate date. The fragment reads and
 * writes the current Party through DataCache, saves it with PartyController, and sends all server
 * work through BusinessLogicService callbacks. Booking is a chain: pick a slot from a paged list
 * dialog, create a Zoom meeting over Volley, then ask the backend to reserve the slot.
 * showCustomPlanLayout redraws the meeting panel from the appointment's 20-minute window, and two
 * local broadcasts update that panel while the fragment is resumed.
 */
package com.velvenex.partyplannerlive.party.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.FirebaseManager;
import com.velvenex.partyplannerlive.PartyPlannerConfig;
import com.velvenex.partyplannerlive.VelvenexBroadcastReceiver;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.ZoomManager;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.customservice.BusinessLogicService;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.Appointment;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.jobs.SavePartyJob;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every SimpleDateFormat here is built without a Locale, so day and month names follow the
 * device's default locale.
 */
@SuppressLint("SimpleDateFormat")
public class PartyPlannerFragment extends Fragment {

    private TextView title;
    private TextView subTitle, blurbtitle;
    private TextView meetingDate;
    private TextView meetingTime;
    private TextView lastBlurb;

    private TextInputEditText edtProductCode;
    private Button btnRedeem;
    private View lockedView;
    private View meetingView;
    private View btnJoinCall;
    private Party mParty;
    /**
     * Ensures the unlock notice is sent at most once per fragment instance, whichever path (No
     * button, cancelled list, or booked slot) reaches sendPlannerEmail first.
     */
    private boolean plannerEmailSent;
    /**
     * Set only after a successful relation load; setUserVisibleHint skips the reload while it is
     * true, but onResume reloads regardless.
     */
    private boolean isPlannerDataLoaded;
    /**
     * One non-cancelable loading dialog is created lazily and then reused, so overlapping
     * show/hide calls all act on the same window.
     */
    private AlertDialog loadingAlertDialog;
    private View loadingDataContainer;
    /**
     * Set when the slot list opens; the list's cancel listener reads it to decide whether to send
     * the planner notice.
     */
    private boolean isAppointmentListOpen;
    /**
     * Created on the first booking and kept, so later bookings add to the same queue.
     */
    private RequestQueue requestQueue;

    public static PartyPlannerFragment newInstance() {

        return new PartyPlannerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated with the fragment's context rather than the passed inflater;
        // attachToRoot is false because the framework adds the returned view itself.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_party_planner, container, false);
        FontUtils.applyBitterFont(getActivity(), (TextView) rootView.findViewById(R.id.party_title));
        FontUtils.applyBitterFont(getActivity(), (TextView) rootView.findViewById(R.id.party_sub_title));
        FontUtils.applyBitterFont(getActivity(), (TextView) rootView.findViewById(R.id.party_sub_sub_title));
        blurbtitle = (TextView)rootView.findViewById(R.id.title);
        subTitle  = (TextView)rootView.findViewById(R.id.subtitle);
        meetingDate = (TextView)rootView.findViewById(R.id.meeting_date);
        meetingTime = (TextView)rootView.findViewById(R.id.meeting_time);
        lastBlurb = (TextView) rootView.findViewById(R.id.last_blurb);
        loadingDataContainer = rootView.findViewById(R.id.loading_data_container);
        loadingDataContainer.setOnClickListener(v -> {
            // Do nothing, this is to swallow clicks
        });

        edtProductCode = (TextInputEditText)rootView.findViewById(R.id.product_code);
        btnRedeem = (Button)rootView.findViewById(R.id.btn_schedule_with_planner);
        lockedView = rootView.findViewById(R.id.locked_layout);
        meetingView = rootView.findViewById(R.id.meeting_layout);
        btnJoinCall = meetingView.findViewById(R.id.btn_join_call);

        // The party is captured once here; later redeem and layout code mutate this same object,
        // so DataCache must already hold a current party when the view is built.
        mParty = DataCache.getInstance().getCurrentParty();
        TextView blurb2 = (TextView) rootView.findViewById(R.id.blurb_2);
        blurb2.setMovementMethod(LinkMovementMethod.getInstance());

        rootView.findViewById(R.id.bottom_link).setOnClickListener(
                (v) -> URLActivity.openUrlInBrowser(getContext(),
                        "https://www.loyalty-portal.example"));

        title =(TextView)rootView.findViewById(R.id.party_title);
        title.setText(mParty.getName());
        // The redeem listener is wired once per view; the meeting panel stays hidden until
        // showCustomPlanLayout runs.
        initRedeemButton();


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered here and removed in onPause, so the meeting-time broadcasts
        // only touch the views while the fragment is resumed.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                callTimeBroadcastReceiver, new IntentFilter("calltime"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                callTimeEndBroadcastReceiver, new IntentFilter("calltimeend"));

        // checkIfDataLoaded is false, so every resume reloads the appointment relation even if it
        // was loaded before.
        showAppointmentDetailIfNeeded(true, false);
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(callTimeBroadcastReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(callTimeEndBroadcastReceiver);
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This hint can arrive before onCreateView, when title is still null; isAdded plus the
        // swallowed exception keep that early call from failing.
        if (isVisibleToUser && isAdded()) {
            try {
                title.setText(mParty.getName());
            } catch (Exception e) {/* do nothing*/}
        }

        // Passing true means a tab switch loads the data only until the first successful load.
        showAppointmentDetailIfNeeded(isVisibleToUser, true);
    }

    private void showAppointmentDetailIfNeeded(boolean isScreenShowing, boolean checkIfDataLoaded) {
        // Runs only when the screen is shown and attached, and either the caller forces a reload
        // or nothing has loaded yet.
        if (isScreenShowing && isAdded() && (!checkIfDataLoaded || !isPlannerDataLoaded)) {
            // The lambda is a dialog click handler handed to CheckInternet; when it fires it shows
            // the can't-load message and hides the loading overlay.
            if (CheckInternet.isPresent(getContext(), (dialog, which) -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(null);
                builder.setMessage(R.string.cant_load_appt_data);
                builder.setPositiveButton(R.string.ok, (dialog1, which1) -> dialog1.dismiss());
                builder.show();
                loadingDataContainer.setVisibility(View.GONE);
            })) {
                // The overlay stays visible, swallowing clicks, until the load callback hides it.
                loadingDataContainer.setVisibility(View.VISIBLE);
                final ArrayList<String> relationProps = new ArrayList<>();
                relationProps.add("appointment");
                ((PartyViewActivity) getActivity()).loadPartyRemainsAsync(relationProps, new AsyncCallback<Party>() {
                    @Override
                    public void handleResponse(Party response) {
                        // The relation load is expected to refresh DataCache, so the party is read
                        // back from the cache rather than from the callback argument.
                        isPlannerDataLoaded = true;
                        loadingDataContainer.setVisibility(View.GONE);
                        Party party = DataCache.getInstance().getCurrentParty();
                        // Locked parties keep the redeem layout; unlocked ones get the meeting
                        // panel, and a null appointment there falls back to the approximate-date
                        // layout.
                        if (party.isPremiumUnlocked()) {
                            showCustomPlanLayout(DataCache.getInstance().getCurrentParty().getAppointment());
                        }
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        // The kicked-out check runs before hiding the overlay, on every fault,
                        // whatever its code.
                        new SavePartyJob((PartyViewActivity) getActivity(), true).checkIfUserHasBeenKickedOut(fault, getActivity());
                        // isPlannerDataLoaded is still false, so the load runs again when the tab
                        // is shown again or the screen resumes.
                        loadingDataContainer.setVisibility(View.GONE);
                    }
                });
            } else {
                loadingDataContainer.setVisibility(View.GONE);
            }
        }
    }

    private void initRedeemButton(){
        btnRedeem.setOnClickListener(v -> {
            // Without a connection the click does nothing further; the loading dialog is only
            // shown once a request is actually made.
            if (CheckInternet.isPresent(getContext())) {
                showLoadingDialog();
                ViewUtils.hideKeyboard(getActivity());
                // The code is sent as typed, untrimmed, together with the party's object id.
                BusinessLogicService.confirmCodeAsync(edtProductCode.getText().toString(), mParty.getObjectId(), new AsyncCallback<Boolean>() {
                    @Override
                    public void handleResponse(Boolean response) {
                        if (response) {
                            // The unlock date set here is the base for the three-days-later date
                            // that the approximate layout shows.
                            mParty.setPremiumUnlocked(true);
                            mParty.setUnlockDate(new Date()); // user just redeemed, set the unlockDate to now.
                            DataCache.getInstance().setCurrentParty(mParty);
                            // Saving happens before the schedule dialog opens, so the unlock is
                            // stored even if the user leaves that dialog.
                            PartyController.getInstance(getActivity()).saveParty();
                            // first unlock
                            showSchedulePlannerRequestDialog();
                            FirebaseManager firebaseManager = FirebaseManager.getInstance(getActivity());
                            if(firebaseManager != null) {
                                firebaseManager.fireKfrCodeRedeemEvent();
                            }
                        } else {
                            // A false result clears the code field through the invalid-code
                            // dialog, just as fault code 10003 does.
                            showKfrCodeInvalidDialog();
                        }
                        hideLoadingDialog();
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        new SavePartyJob((PartyViewActivity) getActivity(), true).checkIfUserHasBeenKickedOut(fault, getActivity());
                        // The kicked-out check has already run; the fault code then picks one
                        // user-facing dialog, and 14005 only shows the timeout toast.
                        final String errorCode = fault.getCode();
                        switch (errorCode) {
                            case "10001": //Cutoff reached
                                showCutOffReachedDialog();
                                break;
                            case "10002": //User does not meet criteria
                                showCriteriaNotMetDialog();
                                break;
                            case "10003": //Invalid code
                                showKfrCodeInvalidDialog();
                                break;
                            case "10004":
                                showUserRedeemedTwoCodesDialog();
                                break;
                            case "14005":
                                Toast.makeText(getContext(), R.string.timeout, Toast.LENGTH_LONG).show();
                                break;
                            // Code 1000 and any unlisted code show nothing; the loading dialog is
                            // still hidden below.
                            case "1000":
                            default:
                                break;
                        }
                        // Both callback paths end by hiding the loading dialog, so it never
                        // outlives the request.
                        hideLoadingDialog();
                    }
                });
            }
        });
    }

    private void showUserRedeemedTwoCodesDialog(){
        // Clearing the field first means the user retypes rather than resubmitting the same code.
        edtProductCode.setText(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_two_codes);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.findViewById(R.id.btn_ok).setOnClickListener(v -> alertDialog.dismiss());
    }

    private void showCriteriaNotMetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.not_ready_yet_dialog);
        final AlertDialog alertDialog = builder.show();
        // The listener is attached after show() because the custom layout's views exist only once
        // the dialog is displayed.
        alertDialog.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            alertDialog.dismiss();
            // Pressing OK here also moves the activity's pager to the page at index 1; the guard
            // skips that move under any other host activity.
            if (getActivity() instanceof PartyViewActivity) {
                ((PartyViewActivity) getActivity()).setCurrentItem(1);
            }
        });
    }

    private void showCutOffReachedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.cutoff_reached_dialog);
        final AlertDialog alertDialog = builder.show();
        alertDialog.findViewById(R.id.btn_ok).setOnClickListener(view -> alertDialog.dismiss());
    }

    private void showThreeDayUpdateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.three_day_update_dialog);
        final AlertDialog alertDialog = builder.show();
        alertDialog.findViewById(R.id.btn_ok).setOnClickListener(v -> alertDialog.dismiss());
    }

    private void showLoadingDialog(){
        // First use builds and shows the dialog; later calls only re-show the stored one if it is
        // hidden.
        if (loadingAlertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setCancelable(false);
            builder.setView(R.layout.dialog_loading);
            loadingAlertDialog = builder.show();
        } else if (!loadingAlertDialog.isShowing()) {
            loadingAlertDialog.show();
        }
    }

    private void hideLoadingDialog(){
        // Safe to call without a prior show: a null or already hidden dialog is left alone.
        if (loadingAlertDialog != null && loadingAlertDialog.isShowing()) {
            loadingAlertDialog.dismiss();
        }
    }

    private void showKfrCodeInvalidDialog(){
        edtProductCode.setText(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.dialog_incorrect_code);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The link opens the loyalty page inside URLActivity, while the OK button only closes the
        // dialog.
        alertDialog.findViewById(R.id.link).setOnClickListener(v -> {
            getActivity().startActivity(URLActivity.makeIntent(getContext(),
                    "https://www.loyalty-portal.example", getString(R.string.family_rewards_title)));
        });
        alertDialog.findViewById(R.id.btn_ok).setOnClickListener(v -> alertDialog.dismiss());
    }

    private void showSchedulePlannerRequestDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.request_planner_dialog);
        final AlertDialog alertDialog = builder.show();

        // Declining a call still notifies the planner, switches to the approximate-date panel and
        // explains the three-day wait.
        alertDialog.findViewById(R.id.btn_no).setOnClickListener(v -> {
            sendPlannerEmail();
            showCustomPlanLayout(null);
            showThreeDayUpdateDialog();
            alertDialog.dismiss();
        });

        // Accepting moves on to the slot list; that dialog's cancel and confirm handlers decide
        // what the panel shows next.
        alertDialog.findViewById(R.id.btn_yes).setOnClickListener(v -> {
            showAppointmentsListDialog();
            alertDialog.dismiss();
        });
    }

    private void sendPlannerEmail() {
        if (!plannerEmailSent) {
            // The flag is set before the request, so a failed send is only logged and is not
            // retried by this instance.
            plannerEmailSent = true;
            BusinessLogicService.unlockNotifiedAsync(mParty.getObjectId(), new AsyncCallback<Boolean>() {
                @Override
                public void handleResponse(Boolean response) {
                    Log.d("Email", "Email sent");
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    Log.d("Email", "Email NOT sent due to: " + fault.toString());
                }
            });
        }
    }

    private void showCustomPlanLayout(Appointment appointment){
        if (appointment != null) {
            // The window is start to start + 1,200,000 ms (20 × 60,000). For a 14:00 slot: before
            // 14:00 the panel shows the upcoming time, from 14:00 to 14:20 inclusive it shows the
            // active call, and after 14:20 it falls back to the approximate-date texts.
            if (System.currentTimeMillis() < appointment.getStartTime()) {
                blurbtitle.setText(R.string.planner_meeting_time);
                subTitle.setText(R.string.planner_not_selected_more_blurb);
                // Date and end time are formatted from the same start; for a 14:00 slot the time
                // line reads "from 2:00 PM to 2:20 PM".
                meetingDate.setText(new SimpleDateFormat("EEEE, MMM d, yyyy").format(new Date(appointment.getStartTime())));
                meetingTime.setText("from "
                        + new SimpleDateFormat("h:mm a").format(new Date(appointment.getStartTime()))
                        + " to "
                        + new SimpleDateFormat("h:mm a").format(new Date(appointment.getStartTime() + (20 * 60000)))
                );
                lastBlurb.setText(R.string.three_day_blurb);
                lastBlurb.setVisibility(View.VISIBLE);
            } else if (System.currentTimeMillis() >= appointment.getStartTime() && System.currentTimeMillis() <= (appointment.getStartTime() + (20 * 60000))) {// +20 minutes
                blurbtitle.setText(R.string.planner_meeting_time);
                subTitle.setText(R.string.meeting_now_active);
                meetingDate.setText(new SimpleDateFormat("EEEE, MMM d, yyyy").format(new Date(appointment.getStartTime())));
                meetingTime.setText("from "
                        + new SimpleDateFormat("h:mm a").format(new Date(appointment.getStartTime()))
                        + " to "
                        + new SimpleDateFormat("h:mm a").format(new Date(appointment.getStartTime() + (20 * 60000)))
                );
                lastBlurb.setVisibility(View.GONE);
                enableJoinCallButton(appointment);
            } else {
                blurbtitle.setText(R.string.planner_not_selected_title);
                subTitle.setText(R.string.planner_not_selected_more_blurb);
                // The approximate date is the unlock time plus 259,200,000 ms (1000 × 60 × 60 × 24
                // × 3), so a party unlocked at time t shows the date of t + 3 days.
                meetingDate.setText(
                        new SimpleDateFormat("EEE, MMM d, yyyy").format(
                                new Date(mParty.getUnlockDate().getTime() + (1000 * 60 * 60 * 24 * 3))));
                meetingTime.setText(R.string.planner_not_selected_blurb);
                lastBlurb.setText(R.string.three_day_blurb);
                lastBlurb.setVisibility(View.VISIBLE);
            }
        } else {
            // With no appointment the same three-day date is shown, but with the please-expect
            // subtitle and no last blurb.
            blurbtitle.setText(R.string.planner_not_selected_title);
            subTitle.setText(R.string.please_expect);
            meetingDate.setText(new SimpleDateFormat("EEE, MMM d, yyyy").format(
                    new Date(mParty.getUnlockDate().getTime() + (1000 * 60 * 60 * 24 * 3))));
            meetingTime.setText(R.string.you_can_find);
            lastBlurb.setVisibility(View.GONE);
        }

        // The listener is rebound on every layout refresh; it asks the backend for the plan URL in
        // Spanish or English to match the device language.
        meetingView.findViewById(R.id.btn_view_custom_plan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                // The URL from the backend is opened in URLActivity; a fault only shows a generic
                // toast after the kicked-out check.
                BusinessLogicService.getRoboPlanAsync(mParty.getObjectId(), ViewUtils.isSpanish() ? "es" : "en", new AsyncCallback<String>() {
                    @Override
                    public void handleResponse(String response) {
                        getActivity().startActivity(URLActivity.makeIntent(getContext(),
                                response, getString(R.string.your_party_plan), false));
                        hideLoadingDialog();
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        new SavePartyJob((PartyViewActivity) getActivity(), true).checkIfUserHasBeenKickedOut(fault, getActivity());
                        Toast.makeText(getContext(), "ERROR", Toast.LENGTH_SHORT).show();
                        hideLoadingDialog();
                    }
                });
            }
        });

        // Every branch ends by swapping the locked redeem view for the meeting panel.
        lockedView.setVisibility(View.GONE);
        meetingView.setVisibility(View.VISIBLE);
    }

    /**
     * On "calltime" the panel switches to the active-call text and shows the join button without
     * checking the window again.
     */
    private BroadcastReceiver callTimeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            subTitle.setText(R.string.meeting_now_active);
            btnJoinCall.setVisibility(View.VISIBLE);
            lastBlurb.setVisibility(View.GONE);
        }
    };

    /**
     * On "calltimeend" the panel goes back to the three-days-after-unlock texts and hides the join
     * button, as the after-window branch of showCustomPlanLayout does.
     */
    private BroadcastReceiver callTimeEndBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            blurbtitle.setText(R.string.planner_not_selected_title);
            subTitle.setText(R.string.planner_not_selected_more_blurb);
            meetingDate.setText(
                    new SimpleDateFormat("EEE, MMM d, yyyy").format(
                            new Date(mParty.getUnlockDate().getTime() + (1000 * 60 * 60 * 24 * 3))));
            meetingTime.setText(R.string.planner_not_selected_blurb);
            btnJoinCall.setVisibility(View.GONE);
        }
    };

    private void enableJoinCallButton(final Appointment appointment){
        // Visible only when a call was requested and now is inside the inclusive 20-minute window.
        btnJoinCall.setVisibility(appointment.audioCallRequested
                && System.currentTimeMillis() >= appointment.getStartTime()
                && System.currentTimeMillis() <= (appointment.getStartTime() + (20 * 60000))
                ? View.VISIBLE : View.GONE);

        btnJoinCall.setOnClickListener(v -> {
            final NotificationManager notificationManager =
                    (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // All of the app's notifications are cleared on every tap, whether or not the call can
            // still be joined.
            notificationManager.cancelAll();
            // The click check uses strict bounds, unlike the inclusive check above: a tap at
            // exactly the start or end time gets the ended toast and hides the button.
            if ((System.currentTimeMillis() > appointment.getStartTime())
                    && (System.currentTimeMillis() < (appointment.getStartTime() + (20 * 60000)))) { //+20 minutes
                ZoomManager zoomManager = new ZoomManager(getContext());
                zoomManager.joinCall(appointment.getZoomMeetingId());
            } else {
                Toast.makeText(getContext(), R.string.call_time_ended, Toast.LENGTH_SHORT).show();
                btnJoinCall.setVisibility(View.GONE);
            }
        });
    }

    private void showAppointmentsListDialog(){
        isAppointmentListOpen = true;
        // Reset so that an empty first page shows the no-appointments state rather than just
        // dropping a footer.
        isFirstLoad = true;
        showLoadingDialog();
        final List<Appointment> appointments = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setView(R.layout.appointments_dialog);
        final AlertDialog alertDialog = builder.show();
        final ListView listView = (ListView) alertDialog.findViewById(R.id.list);
        final AppointmentsAdapter appointmentsAdapter = new AppointmentsAdapter(appointments);
        listView.setAdapter(appointmentsAdapter);
        // Days ahead is turned into milliseconds; for example, 2 days gives 2 × 86,400 × 1000 =
        // 172,800,000 ms, so the first page starts two days from now.
        long millisAhead = DataCache.getInstance().getConfig().getAppointmentDaysAhead() * 24 * 60 * 60 * 1000L;
        // The list and adapter share one appointments list, which each page appends to.
        loadListOfAppointments(listView, (ProgressBar) alertDialog.findViewById(R.id.progress), appointments, appointmentsAdapter, alertDialog, System.currentTimeMillis() + millisAhead);
        // Cancelling the list sends the planner notice and shows the approximate-date layout.
        alertDialog.setOnCancelListener(dialog -> {
            // After the closing brace the approximate-date panel is shown on every cancel, whether
            // or not the notice was sent.
            if (isAppointmentListOpen) {
                sendPlannerEmail();
            }
            // show approx meeting date/time
            showCustomPlanLayout(null);
        });
        // Confirm books the adapter's selected slot, which the first non-empty page sets to the
        // first item.
        alertDialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            Appointment appointment = appointmentsAdapter.getSelectedAppointment();
            setZoomMeeting(appointment, alertDialog);
        });
    }

    /**
     * Package-private and shared by all pages of the current list; true only until the first
     * response of each dialog opening.
     */
    boolean isFirstLoad = true;
    private void loadListOfAppointments(ListView listView, final ProgressBar progressBar, final List<Appointment> appointments, final AppointmentsAdapter appointmentsAdapter, final AlertDialog alertDialog, final Long timeToGetApptsFor) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        // A fresh footer is inflated on every call, but it is only attached when the list has no
        // footer yet.
        final View footerView = LayoutInflater.from(getContext()).inflate(R.layout.load_more_item, null);
        // The next page starts one minute after the last loaded slot; if that slot starts at
        // 10:00, the next query asks from 10:01, which keeps the last slot out of the next page.
        footerView.setOnClickListener(v -> {
            loadListOfAppointments(listView, progressBar, appointments, appointmentsAdapter, alertDialog, appointmentsAdapter.getItem(appointmentsAdapter.getCount() - 1).getStartTime() + (60*1000));
        });
        BusinessLogicService.availableAppointmentsAsync(new Date(timeToGetApptsFor), new AsyncCallback<List<Appointment>>() {
            @Override
            public void handleResponse(List response) {
                progressBar.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // A non-empty page adds the load-more footer once and then appends, so earlier
                // pages stay in the list.
                if (response != null && response.size() > 0) {
                    if (listView.getFooterViewsCount() == 0) {
                        listView.addFooterView(footerView);
                    }
                    for (Object object : response) {
                        HashMap hashMap = (HashMap) object;
                        // The response arrives as raw maps; each one must carry a Boolean
                        // audioCallRequested and a Date startTime, or the unboxing or cast fails.
                        boolean audioCallRequested = (Boolean) hashMap.get("audioCallRequested");
                        String zoomMeetingId = (String) hashMap.get("zoomMeetingId");
                        String objectId = (String) hashMap.get("objectId");
                        Date startTime = (Date) hashMap.get("startTime");
                        Appointment appointment = new Appointment(audioCallRequested, startTime.getTime(), zoomMeetingId, objectId, "", null, null);
                        appointments.add(appointment);
                    }
                    appointmentsAdapter.notifyDataSetChanged();
                    // The first slot is selected only when nothing is selected yet, matching the
                    // adapter's default selected position of 0.
                    if (appointmentsAdapter.getSelectedAppointment() == null) {
                        appointmentsAdapter.setSelectedAppointment(appointments.get(0));
                    }
                } else {
                    // An empty first page hides the list and turns Confirm into a Close button
                    // that shows the approximate-date panel.
                    if (isFirstLoad) {
                        listView.setVisibility(View.GONE);
                        alertDialog.findViewById(R.id.no_appointments_text).setVisibility(View.VISIBLE);
                        ((TextView) alertDialog.findViewById(R.id.btn_confirm)).setText(R.string.close);
                        alertDialog.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
                            showCustomPlanLayout(null);
                            alertDialog.dismiss();
                        });
                    } else {
                        // The footer on the list is the one the first non-empty page added.
                        listView.removeFooterView(listView.getAdapter().getView(listView.getCount() - 1, null, listView));
                    }
                }
                // Every response ends the first load and hides the loading dialog that
                // showAppointmentsListDialog opened.
                isFirstLoad = false;
                hideLoadingDialog();
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                new SavePartyJob((PartyViewActivity) getActivity(), true).checkIfUserHasBeenKickedOut(fault, getActivity());
                // Any fault closes the whole list dialog; the user has to reopen it to try again.
                alertDialog.dismiss();
                Toast.makeText(getContext(), R.string.error_loading_appointments, Toast.LENGTH_SHORT).show();
                Log.d("PlannerDebug", "BackendlessFault: " + fault.toString());
                hideLoadingDialog();
            }
        });
    }

    /**
     * Two network steps run in order: create the meeting, then reserve the slot with that
     * meeting's id and join URL. Each failure path closes the list and hides the loading dialog.
     */
    private void setZoomMeeting(Appointment appointment, AlertDialog alertDialog) {
        showLoadingDialog();
        Date startTime = new Date(appointment.getStartTime());

        //set user's timezone to the meeting to make sure the times will be set properly
        Calendar mCalendar = new GregorianCalendar();
        mCalendar.setTime(startTime);
        TimeZone mTimeZone = mCalendar.getTimeZone();
        // The offset is read at the slot's own instant, so a slot after a daylight-saving change
        // uses that day's offset.
        int mGMTOffset = mTimeZone.getOffset(startTime.getTime());
        // getOffset counts daylight saving at the start, and HOURS.convert truncates toward zero. So
        // -18,000,000 ms gives "-5", and a +5:30 zone (19,800,000 ms) gives "5". Positive values
        // carry no plus sign, so the URL reads "GMT5:00".
        String offset = String.valueOf(TimeUnit.HOURS.convert(mGMTOffset, TimeUnit.MILLISECONDS));
        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(startTime);
        // The meeting is created as type 2 with duration=20, matching the 20-minute window used
        // everywhere else, and with the timezone built from the offset above.
        String url = PartyPlannerConfig.zoomApiEndpoint + "/v1/meeting/create?api_key=YOUR_ZOOM_API_KEY&api_secret=YOUR_ZOOM_API_SECRET&host_id=YOUR_ZOOM_HOST_ID&data_type=JSON&option_jbh=true&option_host_video=false&timezone=GMT" + offset + ":00&option_participants_video=false&topic=Kellogg's%20Party%20Planner&type=2&duration=20&option_audio=voip";
        // Volley delivers both listeners on the main thread, so they update views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("PlannerDebug", "Volley response: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without id or join_url throws JSONException and ends in the
                    // scheduling-error toast.
                    String meetingId = jsonObject.getString("id");
                    String zoomJoinUrl = jsonObject.getString("join_url");
                    // The backend answers false when the slot was taken in the meantime.
                    BusinessLogicService.scheduleAppointmentAsync(appointment, mParty, meetingId, zoomJoinUrl, new AsyncCallback<Boolean>() {
                        @Override
                        public void handleResponse(Boolean appointmentSaved) {
                            // Only a saved slot updates the cached party, saves it and redraws the
                            // panel; the unlock date is reset to the booking time.
                            if (appointmentSaved) {
                                Party party = DataCache.getInstance().getCurrentParty();
                                party.setUnlockDate(new Date());
                                appointment.setZoomMeetingId(meetingId);
                                appointment.setAudioCallRequested(true);
                                party.setAppointment(appointment);
                                DataCache.getInstance().setCurrentParty(party);
                                PartyController.getInstance(getActivity()).saveParty();
                                showCustomPlanLayout(appointment);

                                // next, schedule notifications for the meeting
                                VelvenexBroadcastReceiver.scheduleMeetingNotifications(getContext(), appointment.getStartTime(), meetingId);
                                // The three-day dialog and planner notice follow the notification
                                // scheduling; the notice still runs at most once.
                                showThreeDayUpdateDialog();
                                sendPlannerEmail();
                                // Replaces the listener bound in enableJoinCallButton with one
                                // that applies the same strict 20-minute check to this
                                // appointment.
                                btnJoinCall.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        final NotificationManager notificationManager =
                                                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();
                                        final long now = System.currentTimeMillis();
                                        if ((now > appointment.getStartTime())
                                                && (now < (appointment.getStartTime() + (20 * 60000)))) { //+20 minutes
                                            ZoomManager zoomManager = new ZoomManager(getContext());
                                            zoomManager.joinCall(appointment.getZoomMeetingId());
                                        } else {
                                            Toast.makeText(getContext(), R.string.call_time_ended, Toast.LENGTH_SHORT).show();
                                            btnJoinCall.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                alertDialog.dismiss();
                            } else {
                                // On a taken slot the list stays open so another slot can be
                                // confirmed.
                                Toast.makeText(getContext(), "Sorry, this appointment was already taken, please select another.", Toast.LENGTH_SHORT).show();
                            }
                            hideLoadingDialog();
                        }

                        @Override
                        public void handleFault(BackendlessFault fault) {
                            new SavePartyJob((PartyViewActivity) getActivity(), true).checkIfUserHasBeenKickedOut(fault, getActivity());
                            Log.d("PlannerDebug", "BackendlessFault: " + fault.toString());
                            Toast.makeText(getContext(), "Error saving appointment. Please try again.", Toast.LENGTH_SHORT).show();
                            // Unlike a taken slot, a fault closes the list dialog.
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            hideLoadingDialog();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed create reply closes the list, so no slot is reserved without a
                    // meeting id.
                    alertDialog.dismiss();
                    Toast.makeText(getContext(), R.string.error_scheduling_appointment, Toast.LENGTH_SHORT).show();
                    hideLoadingDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed create request closes the list dialog and shows the same
                // scheduling-error toast.
                alertDialog.dismiss();
                Toast.makeText(getContext(), R.string.error_scheduling_appointment, Toast.LENGTH_SHORT).show();
                Log.d("PlannerDebug", "Volley error: " + error);
                hideLoadingDialog();

            }
        });
        // One request queue serves every booking of this fragment.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getContext());
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Renders the slot list as single-choice radio rows; the selection lives in the adapter, not
     * in the views.
     */
    private class AppointmentsAdapter extends BaseAdapter {

        private List<Appointment> appointments = new ArrayList<>();
        private Appointment selectedAppointment;
        /**
         * Starts at 0 so the first row draws as checked, matching the first slot the loader
         * selects.
         */
        private int selectedPosition = 0;

        AppointmentsAdapter(List<Appointment> appointments) {
            this.appointments = appointments;
        }

        @Override
        public int getCount() {
            return appointments.size();
        }

        @Override
        public Appointment getItem(int position) {
            return appointments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        Appointment getSelectedAppointment() {
            return selectedAppointment;
        }

        void setSelectedAppointment(Appointment selectedAppointment) {
            this.selectedAppointment = selectedAppointment;
        }

        int getSelectedPosition() {
            return selectedPosition;
        }

        void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.appointment_item, parent, false);
            final Appointment appointment = getItem(position);
            final RadioButton radioButton = (RadioButton) view.findViewById(R.id.btn_select);
            // Rows are inflated fresh on each call, so the checked state always comes from
            // selectedPosition, never from a reused view.
            radioButton.setChecked(position == getSelectedPosition());
            final Date startTime = new Date(appointment.getStartTime());
            // End time is start plus 1,200,000 ms, so a 9:40 slot reads "from 9:40 AM to 10:00
            // AM".
            final Date endDate = new Date(startTime.getTime() + (20 * 60000));
            ((TextView) view.findViewById(R.id.date)).setText(new SimpleDateFormat("EEEE, MMM d, yyyy").format(startTime));
            ((TextView) view.findViewById(R.id.time)).setText("from " + new SimpleDateFormat("h:mm a").format(startTime)
                    + " to " + new SimpleDateFormat("h:mm a").format(endDate));

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the row and its radio button share this listener; it records the
                    // choice, then clears the other radio buttons on screen.
                    radioButton.setChecked(true);
                    setSelectedAppointment(appointment);
                    setSelectedPosition(position);
                    // Only the direct children of each visible row are scanned; rows scrolled off
                    // screen get their state from selectedPosition when they are drawn again.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        if (!(parent.getChildAt(i) == v)) {
                            for (int j = 0; j < ((ViewGroup) parent.getChildAt(i)).getChildCount(); j++) {
                                if (((ViewGroup) parent.getChildAt(i)).getChildAt(j) instanceof RadioButton) {
                                    RadioButton otherRadioButton = (RadioButton) ((ViewGroup) parent.getChildAt(i)).getChildAt(j);
                                    if (!(v == otherRadioButton)) {
                                        otherRadioButton.setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            view.findViewById(R.id.btn_select).setOnClickListener(onClickListener);
            view.setOnClickListener(onClickListener);

            return view;
        }
    }
}
