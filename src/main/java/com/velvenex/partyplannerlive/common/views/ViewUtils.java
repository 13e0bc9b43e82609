package com.velvenex.partyplannerlive.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.velvenex.partyplannerlive.R;

import java.util.Locale;

public class ViewUtils {

    /**
     * True when the device language is Spanish; the screens then show the nameEs fields.
     */
    public static boolean isSpanish() {
        return "es".equals(Locale.getDefault().getLanguage());
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Sets the toolbar as the screen's action bar, its title in the Bitter font and a pink back
     * arrow; the base screens' setToolBar.
     */
    public static void setToolBar(AppCompatActivity activity, Toolbar toolbar, int titleId) {
        toolbar.setTitle(titleId);
        FontUtils.applyBitterFont(activity, getToolbarTextView(toolbar));

        activity.setSupportActionBar(toolbar);

        // SRC_ATOP tints the back arrow pink while keeping its shape.
        final Drawable upArrow = activity.getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(activity.getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        activity.getSupportActionBar().setHomeAsUpIndicator(upArrow);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The TextView showing the toolbar's title, or null when the toolbar has no title yet.
     */
    public static TextView getToolbarTextView(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && TextUtils.equals(((TextView) child).getText(), toolbar.getTitle())) {
                return (TextView) child;
            }
        }
        return null;
    }
}
