/*
 * Lets the signed-in user edit their first and last name, with the email shown alongside. onCreate
 * takes the User from DataCache, converts it to a BackendlessUser and fills the fields from its
 * firstName, lastName and email. Leaving the screen, by the back key or the toolbar arrow, runs
 * save(). save() validates both names and only then writes them: the cache and the Backendless
 * current user change at once, the server update runs asynchronously, and the activity finishes
 * without waiting for it. If the server rejects the update, the cached names are put back and a
 * toast is shown.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.BackendlessCallback;
import com.backendless.exceptions.BackendlessException;
import com.backendless.exceptions.BackendlessFault;
import com.velvenex.partyplannerlive.DataCache;
import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;
import com.velvenex.partyplannerlive.login.models.User;

public class ProfileActivity extends AppCompatActivity
{
    /**
     * Cached copy of the user, replaced with a new User built from backendlessUser on each save
     * and again on a server fault.
     */
    private User user;
    /**
     * Working copy that saveChanges mutates and sends to Backendless; the fault callback reverts
     * this same object.
     */
    private BackendlessUser backendlessUser;
    private EditText firstNameEdt;
    private EditText lastNameEdt;
    /**
     * Set once a valid save starts, so a repeated back press cannot send a second update; it is
     * never cleared, because the activity finishes right after.
     */
    private boolean isSaving;

    public static Intent makeIntent(Context context)
    {
        return new Intent(context, ProfileActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar(toolbar, getResources().getString(R.string.profile));

        user = DataCache.getInstance().getUser(this);
        backendlessUser = user.toBackendlessUser();

        // The names are stored as generic properties on the BackendlessUser and cast to String
        // here, while the email has its own getter.
        String firstName = (String) backendlessUser.getProperty("firstName");
        String lastName = (String) backendlessUser.getProperty("lastName");
        String email = backendlessUser.getEmail();

        firstNameEdt = (EditText) findViewById(R.id.first_name);
        firstNameEdt.setText(firstName);

        lastNameEdt = (EditText) findViewById(R.id.last_name);
        lastNameEdt.setText(lastName);

        EditText emailEdt = (EditText) findViewById(R.id.email);
        emailEdt.setText(email);
    }

    public void setToolBar(Toolbar toolbar, String title)
    {
        toolbar.setTitle(title);
        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        FontUtils.applyBitterFont(this, toolbarTextView);

        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Overrides back without calling super, so the screen closes only through finish() in save();
     * a back press with an empty name keeps the user here with the error shown.
     */
    @Override
    public void onBackPressed()
    {
        save();
    }

    /**
     * Checks the first name before the last name, so when both are empty only the first-name field
     * gets the error. For example, first name "Ana" with an empty last name marks only the
     * last-name field, and the activity stays open.
     */
    private void save()
    {
        if (isSaving)
        {
            return;
        }

        ViewUtils.hideKeyboard(this);

        String firstName = this.firstNameEdt.getText().toString();
        String lastName = this.lastNameEdt.getText().toString();
        String errorString = getResources().getString(R.string.error_field_required);

        if (TextUtils.isEmpty(firstName))
        {
            if (firstNameEdt != null)
            {
                firstNameEdt.setError(errorString);
                // The watcher clears the error on the next edit of the field, whether or not the
                // field is then filled.
                firstNameEdt.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        firstNameEdt.setError(null);
                    }
                });
            }
        } else if (TextUtils.isEmpty(lastName))
        {
            if (lastNameEdt != null)
            {
                lastNameEdt.setError(errorString);
                lastNameEdt.addTextChangedListener(new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {
                        lastNameEdt.setError(null);
                    }
                });
            }
        } else
        {
            // isSaving is set before saveChanges, so a repeated back press returns early at the
            // top of save().
            isSaving = true;

            saveChanges(firstName, lastName);

            // finish() runs as soon as the update is queued; the outcome only reaches the callback
            // registered in saveChanges.
            finish();
        }
    }

    /**
     * Keeps the previous names so that a server fault can restore them, then updates the local
     * copies first. The cache and the Backendless current user show the new names before the
     * server answers.
     */
    private void saveChanges(String firstName, String lastName)
    {
        BackendlessUser user = backendlessUser;
        final Object oldFirstName = user.getProperty("firstName"), oldLastName = user.getProperty("lastName");
        user.setProperty("firstName", firstName);
        user.setProperty("lastName", lastName);

        this.user = new User(user);
        DataCache.getInstance().setUser(this, this.user);

        // The current Backendless user is switched to the edited object before the update is sent.
        Backendless.UserService.setCurrentUser(user);

        try
        {
            // The callback form of update runs asynchronously, so the try only catches exceptions
            // raised while starting the call; server-side failures arrive in handleFault.
            Backendless.UserService.update( user, new BackendlessCallback<BackendlessUser>()
            {
                @Override
                public void handleResponse( BackendlessUser backendlessUser )
                {
                    Log.d("MARLOW", "BackendlessUser: " + backendlessUser.toString());
                }

                @Override
                public void handleFault( BackendlessFault backendlessFault )
                {
                    Log.d("MARLOW", "BackendlessFault: " + backendlessFault.toString());
                    // The server keeps the old names, so the local copy takes them back.
                    user.setProperty("firstName", oldFirstName);
                    user.setProperty("lastName", oldLastName);
                    // A fresh User is built from the reverted object and cached, replacing the one
                    // stored before the call.
                    DataCache.getInstance().setUser(ProfileActivity.this, new User(user));
                    Toast.makeText(getApplicationContext(), R.string.party_not_saved, Toast.LENGTH_LONG).show();
                }
            });
        } catch (BackendlessException e)
        {
            Log.d("MARLOW", "BackendlessException: " + e.getLocalizedMessage());
        }
    }
}
