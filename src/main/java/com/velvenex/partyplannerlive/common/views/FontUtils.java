/*
 * Applies the bundled Bitter font asset to a TextView. The view is either looked up by resource id
 * in an Activity or parent View, or passed in directly.
 */
package com.velvenex.partyplannerlive.common.views;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

public class FontUtils {

    private static String BITTER_REGULAR = "bitter_regular.ttf";

    public static void applyBitterFont(Activity context, int resourceId){
        TextView textView = findTextView(context, resourceId);
        // Each call creates a fresh Typeface from the assets folder, so the font is not cached
        // between calls.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), BITTER_REGULAR);
        textView.setTypeface(custom_font);
    }

    public static void applyBitterFont(View context, int resourceId){
        TextView textView = findTextView(context, resourceId);
        Typeface custom_font = Typeface.createFromAsset(context.getContext().getAssets(), BITTER_REGULAR);
        textView.setTypeface(custom_font);
    }

    private static TextView findTextView(Activity activity, int resourceId){
        // The cast requires that the view with this id is a TextView or a subclass of it.
        TextView textView = (TextView) activity.findViewById(resourceId);
        return textView;
    }

    private static TextView findTextView(View view, int resourceId){
        TextView textView = (TextView) view.findViewById(resourceId);
        return textView;
    }

    public static void applyBitterFont(Activity context, TextView textView) {
        // A null view is ignored, unlike the resource-id overloads.
        if ( textView == null ) return;
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), BITTER_REGULAR);
        textView.setTypeface(custom_font);
    }
}
