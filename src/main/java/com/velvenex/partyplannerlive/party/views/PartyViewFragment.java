/*
 * Shows one party's details in a form and writes each edit back to that party. The party arrives
 * through the arguments built by newInstance and is read in onCreateView, which also looks up most
 * of the views. Each onResume runs setDefaultValues, which fills every view from mParty and
 * attaches its listeners. Edits reach mParty either straight from a listener or from a picker or
 * chooser activity whose result comes back through onActivityResult. Each accepted change stores
 * mParty in DataCache as the current party and calls partyController.notifyPartyChanged, so
 * onCreateView must run before the first onResume.
 */
package com.velvenex.partyplannerlive.party.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.PartyPlannerApplication;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.jobs.CheckInternet;
import com.velvenex.partyplannerlive.common.utils.DateTimeUtils;
import com.velvenex.partyplannerlive.common.utils.PartyPlannerLog;
import com.velvenex.partyplannerlive.common.views.DatePickerDialog;
import com.velvenex.partyplannerlive.common.views.TimePickerDialog;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.party.controllers.PartyController;
import com.velvenex.partyplannerlive.party.entities.ColorScheme;
import com.velvenex.partyplannerlive.party.entities.Moodboard;
import com.velvenex.partyplannerlive.party.entities.MusicPlaylist;
import com.velvenex.partyplannerlive.party.entities.Occasion;
import com.velvenex.partyplannerlive.party.entities.Party;
import com.velvenex.partyplannerlive.party.entities.Placecard;
import com.velvenex.partyplannerlive.party.entities.Style;
import com.velvenex.partyplannerlive.party.entities.Type;
import com.velvenex.partyplannerlive.party.views.adapters.PartyViewSpinnerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PartyViewFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the party and onCreateView reads it back.
     */
    private static final String PARTY = "PARTY";
    private static final String WHOAMI = "PartyViewFragment";
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * value must stay distinct from the others.
     */
    private static final int EDIT_INSPIRATIONS = 1;
    private static final int EDIT_START_DATE = 2;
    private static final int EDIT_END_DATE = 3;
    private static final int EDIT_START_TIME = 4;
    private static final int EDIT_END_TIME = 5;
    private static final int EDIT_COLOR_SCHEME = 6;
    private static final int EDIT_AMBIANCE = 7;
    private static final int EDIT_OCCASION = 1232;

    /**
     * The party being edited. Listeners mutate this one object and then hand it to DataCache as
     * the current party.
     */
    private Party mParty;
    private TextInputEditText mPartyStartTimeView;
    private TextInputEditText mPartyEndTimeView;
    private TextInputEditText mPartyStartDateView;
    private TextInputEditText mPartyEndDateView;
    private Spinner mPartyStyle, mPartyType;
    private TextInputEditText mColorSchemeView, mAmbianceView;
    /**
     * Looked up only in initOccasion, and only when the party has an occasion; otherwise this
     * stays null.
     */
    private TextInputEditText occasionTextView;
    private Switch switchKidFriendly;
    private TextInputEditText numGuestsTextView;
    private TextInputEditText notesTextView;
    private TextInputEditText placecardsTextView;

    /**
     * Obtained in onCreateView; every saved edit calls its notifyPartyChanged.
     */
    private PartyController partyController;

    /**
     * Spinners report a selection when their adapter and initial position are set, not only when
     * the user picks one. The first two callbacks of each spinner are skipped, and only later ones
     * count as user choices. Each later set-up (on resume) skips its own callback again.
     */
    boolean isThemeInitialized = false, isTypeInitialized = false;
    boolean isThemeSelectionInitialized = false, isTypeSelectionInitialized = false;

    /**
     * The party travels as a Serializable argument, so the fragment can rebuild it from its
     * arguments when recreated.
     */
    public static PartyViewFragment newInstance(Party party) {
        final PartyViewFragment fragment = new PartyViewFragment();
        final Bundle args = new Bundle();
        args.putSerializable(PARTY, party);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.fragment_party_view, container, false);

        // getArguments is expected to hold the party; a fragment built without newInstance has no
        // arguments to read here.
        mParty = (Party)(getArguments().getSerializable(PARTY));
        partyController = PartyController.getInstance(getActivity());

        mPartyStartTimeView = (TextInputEditText) rootView.findViewById(R.id.party_from_time_editText);
        mPartyEndTimeView = (TextInputEditText) rootView.findViewById(R.id.party_to_time_editText);
        mPartyStartDateView = (TextInputEditText)rootView.findViewById(R.id.party_from_editText);
        mPartyEndDateView = (TextInputEditText)rootView.findViewById(R.id.party_to_editText);
        mPartyStyle = (Spinner)rootView.findViewById(R.id.party_style_spinner);
        mPartyType = (Spinner)rootView.findViewById(R.id.party_type_spinner);
        mColorSchemeView = (TextInputEditText)rootView.findViewById(R.id.party_color_scheme_editText);
        mAmbianceView = (TextInputEditText)rootView.findViewById(R.id.party_ambiance_editText);
        notesTextView = (TextInputEditText)rootView.findViewById(R.id.party_notes_editText);
        placecardsTextView = (TextInputEditText)rootView.findViewById(R.id.placecard_templates_editText);
        numGuestsTextView = (TextInputEditText)rootView.findViewById(R.id.num_guests_editText);
        switchKidFriendly = (Switch)rootView.findViewById(R.id.switch_kid_friendly);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setDefaultValues();
    }

    /**
     * Runs on every resume, so views are refilled from mParty after each return from a picker or
     * chooser activity.
     */
    private void setDefaultValues() {
        // Focus goes to the layout so that no text field starts focused. The init methods below
        // also look up views through the activity, which requires the fragment's layout to be
        // attached by now.
        LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.party_view_layout);
        layout.requestFocus();

        initInspirations();
        initPartyName();
        initNotes();
        initOccasion();
        initPartyStartDate();
        initPartyEndDate();
        initPartyStartTime();
        initPartyEndTime();
        initPartyStyle();
        initPartyType();
        initPartyColorScheme();
        initPartyAmbience();
        initKidFriendlySwitch();
        initPlacecards();
        initNumGuests();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // A cancelled or failed child activity changes nothing, and the cache and controller are
        // not notified.
        if (resultCode != Activity.RESULT_OK){
            return;
        }
        switch (requestCode){
            case EDIT_INSPIRATIONS:
                // Only the party is updated; the header image is loaded again from the moodboard
                // by initInspirations on the next resume.
                Moodboard inspiration = (Moodboard)data.getSerializableExtra(PartyInspirationsActivity.INSPIRATION);
                mParty.setMoodboard(inspiration);
                break;
            case EDIT_COLOR_SCHEME:
                ColorScheme colorScheme = (ColorScheme) data.getSerializableExtra(PartyColorSchemeActivity.COLOR_SCHEME);
                mParty.setColorScheme(colorScheme);
                // Always shows the English name here, while initPartyColorScheme chooses the
                // Spanish or English name by locale.
                mColorSchemeView.setText(colorScheme.getNameEn());
                break;
            case EDIT_START_DATE:
                // A missing extra reads as 0 for the year, month or day.
                int yearStart = data.getIntExtra(DatePickerDialog.YEAR, 0);
                int monthStart = data.getIntExtra(DatePickerDialog.MONTH, 0);
                int dayStart = data.getIntExtra(DatePickerDialog.DAY, 0);

                // Only the date part of the start changes; DateTimeUtils.updateDate receives the
                // old start epoch and the picked year, month and day.
                Long updatedEpoch = DateTimeUtils.updateDate(mParty.getStartTime(), yearStart, monthStart, dayStart);

                mParty.setStartTime(updatedEpoch);

                // 14400000 ms is 4 hours. Example: start 20:00 and end 22:00 on the same day, and
                // the start is moved two days later. The new start is then past the old end, so
                // the end becomes the new start plus 4 hours, 00:00 the next day. The date and
                // time views are not written here; the init methods refresh them from mParty on
                // resume.
                if (updatedEpoch >= mParty.getEndTime()) {
                    // Start & end times are the same or later failsafe
                    // Set time width to 4 hrs
                    Long updatedEndDateEpoch = updatedEpoch + 14400000L;
                    mParty.setEndTime(updatedEndDateEpoch);
                }
                break;
            case EDIT_END_DATE:
                int yearEnd = data.getIntExtra(DatePickerDialog.YEAR, 0);
                int monthEnd = data.getIntExtra(DatePickerDialog.MONTH, 0);
                int dayEnd = data.getIntExtra(DatePickerDialog.DAY, 0);

                updatedEpoch = DateTimeUtils.updateDate(mParty.getEndTime(), yearEnd, monthEnd, dayEnd);
                // 60000 ms is one minute. Example: start 20:00 on one day, and the end date is
                // moved to the day before. The difference is negative, so a toast is shown and the
                // end time is left unchanged.
                if (updatedEpoch - mParty.getStartTime() < 60000L)  {
                    // Ensure endTime is not earlier than startDateTime
                    // To check within at least 1minute we check difference to be 60000 ms...
                    Toast.makeText(getContext(), R.string.end_date_cant_be_earlier, Toast.LENGTH_LONG).show();
                }
                else
                {
                    mParty.setEndTime(updatedEpoch);
                }
                break;
            case EDIT_START_TIME:
                int hour = data.getIntExtra(TimePickerDialog.HOUR, 0);
                int minute = data.getIntExtra(TimePickerDialog.MINUTE, 0);
                // updateTime takes the existing start epoch and the picked hour and minute,
                // keeping the start's date.
                updatedEpoch = DateTimeUtils.updateTime(mParty.getStartTime(), hour, minute);

                String newTime = DateTimeUtils.longToTimeString(updatedEpoch);

                PartyPlannerLog.v(WHOAMI, String.format("Time: %d:%d ", hour, minute));

                mPartyStartTimeView.setText(newTime);

                mParty.setStartTime(updatedEpoch);

                // Same 4-hour fallback as for the start date. Example: start moved to 23:00 while
                // the end is 22:00, so the end becomes 03:00 the next day, and the end time view
                // is updated too.
                if (updatedEpoch >= mParty.getEndTime()) {
                    // Start & end times are the same or later failsafe
                    // Set time width to 4 hrs
                    Long updatedEndDateEpoch = updatedEpoch + 14400000L;
                    mPartyEndTimeView.setText(DateTimeUtils.longToTimeString(updatedEndDateEpoch));
                    mParty.setEndTime(updatedEndDateEpoch);
                }
                break;
            case EDIT_END_TIME:
                hour = data.getIntExtra(TimePickerDialog.HOUR, 0);
                minute = data.getIntExtra(TimePickerDialog.MINUTE, 0);
                updatedEpoch = DateTimeUtils.updateTime(mParty.getEndTime(), hour, minute);

                PartyPlannerLog.v(WHOAMI, String.format("Time: %d:%d ",hour, minute));

                newTime = DateTimeUtils.longToTimeString(updatedEpoch);

                // Example: start at 20:00 and end picked as 19:30 on the same date. The difference
                // is -1800000 ms, so the change is rejected with a toast. An end at 20:01 gives
                // 60000 ms and is accepted.
                if (updatedEpoch - mParty.getStartTime() < 60000L)  {
                    // Ensure endTime is not earlier than startDateTime
                    // To check within at least 1minute we check difference to be 60000 ms...
                    Toast.makeText(getContext(), R.string.end_date_cant_be_earlier, Toast.LENGTH_LONG).show();
                }
                else
                {
                    mPartyEndTimeView.setText(newTime);
                    mParty.setEndTime(updatedEpoch);
                }
                break;
            case EDIT_AMBIANCE:
                MusicPlaylist musicPlaylist = (MusicPlaylist) data.getSerializableExtra(PartyAmbianceActivity.AMBIANCE);
                mParty.setMusicPlaylist(musicPlaylist);
                mAmbianceView.setText(musicPlaylist.getNameEn());
                break;
            case EDIT_OCCASION:
                Occasion occasion = (Occasion) data.getSerializableExtra(PartyOccasionActivity.OCCASION_SELECTED);
                mParty.setOccasion(occasion);
                occasionTextView.setText(occasion.getNameEn());
                break;
            default:
                break;
        }
        // Every result with RESULT_OK reaches this point, including unknown request codes from the
        // default branch and end-time changes that were rejected above.
        DataCache.getInstance().setCurrentParty( mParty );
        partyController.notifyPartyChanged();

    }

    /**
     * Tapping the inspirations panel opens the full-screen moodboard, and the favourite button
     * opens InspirationActivity. Both taps do nothing when CheckInternet reports no connection.
     */
    private void initInspirations() {
        RelativeLayout partyInspirations = (RelativeLayout)getActivity().findViewById(R.id.party_view_inspirations);
        partyInspirations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckInternet.isPresent(getContext()))
                    startActivity(PartyInspirationFullScreenDialog.makeIntent(getActivity(), mParty.getMoodboard(),0,true));
            }
        });

        partyInspirations.findViewById(R.id.button_favorite_inactive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CheckInternet.isPresent(getContext()))
                    startActivity(InspirationActivity.makeIntent(getActivity()));
            }
        });

        // Loads the moodboard's table image into the header with the application's shared Picasso
        // instance; the call chain assumes the party has a moodboard.
        ImageView imageView = (ImageView)getActivity().findViewById(R.id.party_view_image);
        Moodboard moodboard = mParty.getMoodboard();
        PartyPlannerApplication.getInstance().getPicasso().load(moodboard.getTableImageUrl()).into(imageView);
    }

    private void initPartyName() {
        final TextInputEditText partyTitleView = (TextInputEditText)getActivity().findViewById(R.id.party_title_editText);
        partyTitleView.setText(mParty.getName());
        partyTitleView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The guard skips text that already equals the stored name, so setting the same
                // name again does not store it or notify the controller.
                if (!s.toString().equals(mParty.getName())) {
                    mParty.setName(partyTitleView.getText().toString());
                    DataCache.getInstance().setCurrentParty(mParty);
                    partyController.notifyPartyChanged();
                }
            }
        });

        partyTitleView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A title left empty on losing focus falls back to the occasion's default English
                // name, if the party has an occasion. The setText also triggers the watcher above.
                if( (!hasFocus) && TextUtils.isEmpty(partyTitleView.getText().toString()) && mParty.getOccasion() != null)  {
                    // The default name comes from the occasion's English default name, whatever
                    // the locale.
                    partyTitleView.setText(mParty.getOccasion().getDefaultPartyNameEn());
                    mParty.setName(partyTitleView.getText().toString());
                    DataCache.getInstance().setCurrentParty(mParty);
                    partyController.notifyPartyChanged();
                }
            }
        });
    }

    private void initNotes() {

        // The notes are shown before the watcher is attached, so filling the field on first set-up
        // is not treated as an edit.
        notesTextView.setText(mParty.getNotes());

        notesTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is skipped, so clearing the field leaves the stored notes as they
                // were. Only a non-empty text that differs from the stored notes is saved.
                if(!TextUtils.isEmpty(s.toString()) && !s.toString().equals(mParty.getNotes())) {
                    mParty.setNotes(notesTextView.getText().toString());
                    DataCache.getInstance().setCurrentParty(mParty);
                    partyController.notifyPartyChanged();
                }
            }
        });
    }

    private void initOccasion() {
        // Without an occasion the field is neither looked up nor filled, and occasionTextView
        // stays unset.
        if (mParty.getOccasion() == null) {
            return;
        }

        occasionTextView = (TextInputEditText) getActivity().findViewById(R.id.party_occasion_editText);

        // Set occasion text.
        String occasionName;
        // The occasion name follows the locale, Spanish or English, while other fields show
        // English only.
        if(ViewUtils.isSpanish()) {
            occasionName = mParty.getOccasion().getNameEs();
        }else{
            occasionName = mParty.getOccasion().getNameEn();
        }
        occasionTextView.setText(occasionName);

        // The click listener is empty, so tapping the occasion field starts nothing.
        occasionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    private void initPartyStartDate() {
        // The calendar holds the start as it was at this set-up and is captured by the click
        // listener, so the picker opens on the date shown, which is refreshed on each resume.
        final Calendar calendar = Calendar.getInstance();
        final Date date = new Date(mParty.getStartTime());
        calendar.setTime(date);
        // Formats with the full month name, a two-digit day and a four-digit year.
        mPartyStartDateView.setText(DateFormat.format("MMMM dd, yyyy", date));

        mPartyStartDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = DatePickerDialog.makeIntent(getContext());
                intent.putExtra(DatePickerDialog.YEAR, calendar.get(Calendar.YEAR));
                // Calendar.MONTH is zero-based, so January is passed as 0; the picker result is
                // handed back to DateTimeUtils.updateDate in that form.
                intent.putExtra(DatePickerDialog.MONTH, calendar.get(Calendar.MONTH));
                intent.putExtra(DatePickerDialog.DAY, calendar.get(Calendar.DAY_OF_MONTH));
                startActivityForResult(intent, EDIT_START_DATE);
            }
        });
    }

    private void initPartyEndDate() {
        final Calendar calendar = Calendar.getInstance();
        // Same as the start date, but reads the end time and asks for the EDIT_END_DATE result.
        final Date date = new Date(mParty.getEndTime());
        calendar.setTime(date);
        mPartyEndDateView.setText(DateFormat.format("MMMM dd, yyyy", date));

        mPartyEndDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = DatePickerDialog.makeIntent(getContext());
                intent.putExtra(DatePickerDialog.YEAR, calendar.get(Calendar.YEAR));
                intent.putExtra(DatePickerDialog.MONTH, calendar.get(Calendar.MONTH));
                intent.putExtra(DatePickerDialog.DAY, calendar.get(Calendar.DAY_OF_MONTH));
                startActivityForResult(intent, EDIT_END_DATE);
            }
        });
    }

    private void initPartyStartTime() {
        Long dateLong = mParty.getStartTime();
        // Captured like the date calendar, so the picker opens on the start time shown at the last
        // set-up.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateLong);
        String newTime = DateTimeUtils.longToTimeString(dateLong);
        mPartyStartTimeView.setText(newTime);
        mPartyStartTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TimePickerDialog.makeIntent(getContext());
                // HOUR_OF_DAY is 0 to 23, so an evening start of 9 pm is passed as 21.
                intent.putExtra(TimePickerDialog.HOUR, calendar.get(Calendar.HOUR_OF_DAY));
                intent.putExtra(TimePickerDialog.MINUTE, calendar.get(Calendar.MINUTE));
                startActivityForResult(intent, EDIT_START_TIME);
            }
        });
    }

    private void initPartyEndTime() {
        Long dateLong = mParty.getEndTime();
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dateLong);
        String newTime  = DateTimeUtils.longToTimeString(dateLong);
        mPartyEndTimeView.setText(newTime);
        mPartyEndTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = TimePickerDialog.makeIntent(getContext());
                intent.putExtra(TimePickerDialog.HOUR, c.get(Calendar.HOUR_OF_DAY));
                intent.putExtra(TimePickerDialog.MINUTE, c.get(Calendar.MINUTE));
                startActivityForResult(intent, EDIT_END_TIME);
            }
        });
    }

    private void initPartyStyle() {

        // The spinner labels follow the order of DataCache styles, localized in the same way the
        // stored style is looked up below.
        final List<String> styleList = new ArrayList<>();

        for(Style s: DataCache.getInstance().getStyles()) {
            styleList.add(ViewUtils.isSpanish() ? s.getNameEs() : s.getNameEn());
        }

        final PartyViewSpinnerAdapter adapter = new PartyViewSpinnerAdapter(
                getContext(),
                android.R.layout.simple_spinner_item,
                styleList.toArray(new String[styleList.size()])
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Reset before setAdapter so that the next automatic selection callbacks from this set-up
        // are skipped and not taken as a user choice.
        isThemeSelectionInitialized = false;
        mPartyStyle.setAdapter(adapter);

        Style style = mParty.getStyle();
        if (style != null) {

            // The stored style is found by the same localized name used to build the list, so the
            // spinner opens on it.
            int position = adapter.getPosition(
                ViewUtils.isSpanish() ? style.getNameEs() : style.getNameEn()
            );

            mPartyStyle.setSelection(position);
            adapter.setSelection(position);
        }

        mPartyStyle.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // isThemeInitialized stays true once set, while isThemeSelectionInitialized is
                // reset by each set-up. On first set-up, callback one sets isThemeInitialized,
                // callback two sets isThemeSelectionInitialized, and the third onward may save. On
                // a later resume, one callback is skipped before saving resumes.
                if(isThemeInitialized)
                {
                    //set the flag so next item we assume it is being selected by user from the menu
                    if(isThemeSelectionInitialized)
                    {
                        // The style is looked up from the displayed label, which is Spanish or
                        // English depending on the locale.
                        Style style = Style.getByName(mPartyStyle.getSelectedItem().toString());
                        // Styles are compared by English name, so re-selecting the current style
                        // neither stores it nor notifies the controller.
                        if( (style != null) && (mParty.getStyle() == null || !style.getNameEn().equals(mParty.getStyle().getNameEn())) )
                        {
                            mParty.setStyle(style);
                            adapter.setSelection(position);
                            DataCache.getInstance().setCurrentParty(mParty);
                            partyController.notifyPartyChanged();
                        }
                    }
                    else
                    {
                        isThemeSelectionInitialized = true;
                    }
                }
                else
                {
                    isThemeInitialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private void initPartyType() {
        final List<String> typeList = new ArrayList<>();

        for(Type t: DataCache.getInstance().getTypes()) {
            typeList.add(ViewUtils.isSpanish() ? t.getNameEs() : t.getNameEn());
        }

        final PartyViewSpinnerAdapter adapter = new PartyViewSpinnerAdapter(
                getContext(),
                android.R.layout.simple_spinner_item,
                typeList.toArray(new String[typeList.size()])
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Same skip scheme as for the style spinner, using the type flags.
        isTypeSelectionInitialized = false;
        mPartyType.setAdapter(adapter);

        Type type = mParty.getType();
        if (type != null) {
            int position = adapter.getPosition(ViewUtils.isSpanish() ? type.getNameEs() : type.getNameEn());
            adapter.setSelection(position);
            mPartyType.setSelection(position);
        }

        mPartyType.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(isTypeInitialized)
                {
                    if(isTypeSelectionInitialized)
                    {
                        // The type is looked up from the displayed label, and the change is saved
                        // only when it differs by English name from the stored type.
                        Type type = Type.getByName(mPartyType.getSelectedItem().toString());

                        // As for the style, a party with no type yet accepts any found type.
                        if ((type != null) && (mParty.getType() == null || !type.getNameEn().equals(mParty.getType().getNameEn()))) {

                            mParty.setType(type);
                            adapter.setSelection(position);
                            DataCache.getInstance().setCurrentParty(mParty);
                            partyController.notifyPartyChanged();
                        }
                    }
                    else
                    {
                        isTypeSelectionInitialized = true;
                    }
                }
                else
                {
                    isTypeInitialized = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private void initPartyColorScheme() {
        // The color scheme field is filled only when the party has a scheme with a name in the
        // current language; otherwise it keeps its existing text.
        if(mParty.getColorScheme() != null) {
            String color = null;
            if (ViewUtils.isSpanish()) {
                color = mParty.getColorScheme().getNameEs();
            } else {
                color = mParty.getColorScheme().getNameEn();
            }
            if (color != null)
                mColorSchemeView.setText(color);
        }

        // The chooser result returns through onActivityResult as EDIT_COLOR_SCHEME.
        mColorSchemeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = PartyColorSchemeActivity.makeIntent(getContext());
                startActivityForResult(intent, EDIT_COLOR_SCHEME);
            }
        });
    }

    private void initPartyAmbience() {
        // Only the English playlist name is shown; a missing playlist or name leaves the field as
        // it was.
        if(mParty.getMusicPlaylist() != null) {
            String musicPlaylistname = mParty.getMusicPlaylist().getNameEn();
            if (musicPlaylistname != null)
                mAmbianceView.setText(musicPlaylistname);
        }

        mAmbianceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a connection the tap does nothing, so the ambiance chooser never opens
                // offline.
                if(CheckInternet.isPresent(getContext()))
                {
                    Intent intent = PartyAmbianceActivity.makeIntent(getContext());
                    startActivityForResult(intent, EDIT_AMBIANCE);
                }
            }
        });
    }

    private void initPlacecards() {
        // The occasion comes from the party held in DataCache, not from mParty.
        List<Placecard> placecardList = DataCache.getInstance().getPlacecards();
        Occasion currentOccasion = DataCache.getInstance().getCurrentParty().getOccasion();

        Placecard thisPlacecard = null;

        // The loop does not stop at a match, so if several placecards share the occasion, the last
        // one in the list wins.
        for(Placecard p: placecardList){
            if(p.getOccasion().equals(currentOccasion)){
                thisPlacecard = p;
            }
        }

        // With no matching placecard or an empty PDF URL, no click listener is attached and
        // tapping does nothing.
        if(thisPlacecard != null){
            final String pdfUrl = thisPlacecard.getPdfUrl();
            if(!TextUtils.isEmpty(pdfUrl)) {
                placecardsTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the PDF URL with ACTION_VIEW, letting the system pick an app such
                        // as a browser.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                        startActivity(browserIntent);
                    }
                });
            }
        }
    }

    private void initNumGuests() {
        // The guest count is shown as a decimal string before the watcher is attached.
        numGuestsTextView.setText(String.valueOf(mParty.getNumberOfGuests()));

        numGuestsTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty, non-digit or unchanged text is ignored. isDigitsOnly also rejects a
                    // leading minus sign, so negative counts never reach parsing.
                    if (!TextUtils.isEmpty(s.toString())
                            && TextUtils.isDigitsOnly(s.toString())
                            && !s.toString().equals(String.valueOf(mParty.getNumberOfGuests())))
                    {
                        // Example: typing 1234567 exceeds the cap, so the text is replaced with
                        // 1000000. That setText runs this watcher again, and the new text passes
                        // the cap and is saved.
                        if( (Integer.valueOf(s.toString())) <= 1000000) {
                            mParty.setNumberOfGuests(Integer.parseInt(s.toString()));
                            DataCache.getInstance().setCurrentParty(mParty);
                            partyController.notifyPartyChanged();
                        }
                        else
                        {
                            numGuestsTextView.setText("1000000");
                            Toast.makeText(getContext(), R.string.num_guests_max, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                catch (NumberFormatException numberFormatException){
                    Toast.makeText(getContext(), R.string.invalid_value, Toast.LENGTH_SHORT).show();
                }
            }
        });

        numGuestsTextView.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A field left empty on losing focus becomes 1. The setText also triggers the
                // watcher above, which saves the 1 before the lines below save it again.
                if( (!hasFocus) && TextUtils.isEmpty(numGuestsTextView.getText().toString()))  {
                    numGuestsTextView.setText("1");
                    mParty.setNumberOfGuests(Integer.parseInt(numGuestsTextView.getText().toString()));
                    DataCache.getInstance().setCurrentParty(mParty);
                    partyController.notifyPartyChanged();

                }
            }
        });
    }

    private void initKidFriendlySwitch() {

        // On the first set-up the stored value is set before any listener exists, so loading it is
        // not treated as a user change.
        switchKidFriendly.setChecked(mParty.isKidsFriendly());

        switchKidFriendly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is saved and notified at once, with no comparison against the
                // stored value.
                mParty.setKidsFriendly(isChecked);
                DataCache.getInstance().setCurrentParty(mParty);
                partyController.notifyPartyChanged();
            }
        });
    }
}
