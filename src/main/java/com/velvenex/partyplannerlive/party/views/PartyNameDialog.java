/*
 * Asks for a party name in a small activity and returns it to the caller as an activity result.
 * The default name given to makeIntent becomes the field's hint. Save returns the typed text, or
 * the hint when nothing was typed, under PARTY_NAME with RESULT_OK, and shows a toast instead when
 * both are empty. Cancel returns RESULT_CANCELED.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.ViewUtils;

public class PartyNameDialog extends AppCompatActivity {
    public static final String DEF_NAME = "DEF_NAME";
    public static final String PARTY_NAME = "PARTY_NAME";

    /**
     * defName may be null or empty; Save then accepts only typed text.
     */
    public static Intent makeIntent(Context context, String defName) {
        Intent intent = new Intent(context, PartyNameDialog.class);
        intent.putExtra(DEF_NAME, defName);
        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_party_name);

        TextView cancel = (TextView) findViewById(R.id.dialog_party_cancel);
        TextView save = (TextView) findViewById(R.id.dialog_party_save);
        assert cancel != null;
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        assert save != null;
        final TextInputEditText partyNameET = (TextInputEditText) findViewById(R.id.party_name);
        // getExtras is non-null here only when the activity was started with an intent from
        // makeIntent, which always puts DEF_NAME.
        final String partyName = (String)getIntent().getExtras().get(DEF_NAME);
        partyNameET.setHint(partyName);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed text always wins over the hint. For example, with the hint Birthday and an
                // empty field the returned name is Birthday, while with no hint and an empty field
                // the toast is shown and the dialog stays open.
                String partyName = partyNameET.getText().toString();
                if(TextUtils.isEmpty(partyName)){
                    CharSequence hint = partyNameET.getHint();
                    if(hint != null)
                        partyName = hint.toString();
                }

                if(TextUtils.isEmpty(partyName)){
                    Toast.makeText(PartyNameDialog.this, R.string.field_cannot_be_empty, Toast.LENGTH_LONG).show();
                }else {
                    Intent intent = new Intent();
                    intent.putExtra(PARTY_NAME, partyName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // A touch outside the window does not close the dialog, so it ends only through Save,
        // Cancel or Back, and Back leaves the default RESULT_CANCELED.
        setFinishOnTouchOutside(false);
        partyNameET.requestFocus();
        ViewUtils.showKeyboard(this);
    }
}
