/*
 * Builds intents that carry a title plus either a web address or raw HTML, and shows that content
 * in a WebView under a styled toolbar whose up arrow acts as back. makeIntent stores the three
 * extras, and onCreate reads them back, sets up the toolbar through setToolBar, then picks loadUrl
 * or loadDataWithBaseURL by the IS_URL flag. openUrlInBrowser skips this screen and hands the
 * address to whatever app handles ACTION_VIEW.
 */
package com.velvenex.partyplannerlive.party.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvenex.partyplannerlive.R;
import com.velvenex.partyplannerlive.common.views.FontUtils;
import com.velvenex.partyplannerlive.common.views.ViewUtils;

/**
 * Shows a web page, or a page of HTML given as text, in a WebView under a toolbar with a title.
 */
public class URLActivity extends AppCompatActivity {

    public static final String TOS_URL = "https://api.backendless.com/YOUR_APP_ID/v1/files/Terms+of+Service.html";

    /**
     * These extra keys are shared by makeIntent and onCreate, so a key changed on one side alone
     * leaves onCreate reading a null title or content.
     */
    private static final String URL = "URL";
    private static final String TITLE = "TITLE";
    private static final String IS_URL = "IS_URL";

    /**
     * Opens the url in the device's browser instead of this screen.
     */
    public static void openUrlInBrowser(Context context, String url) {
        // Uri.parse does not validate the string, and startActivity throws
        // ActivityNotFoundException when no installed app handles ACTION_VIEW for it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static Intent makeIntent(Context context, String url, String title) {
        // The two-argument form always treats the string as an address, so it stores IS_URL as
        // true.
        return makeIntent(context, url, title, true);
    }

    /**
     * @param content the page's address when isUrl, else the page's HTML itself (as the plan
     *                service answers it)
     */
    public static Intent makeIntent(Context context, String content, String title, boolean isUrl) {
        Intent intent = new Intent(context, URLActivity.class);
        intent.putExtra(URL, content);
        intent.putExtra(TITLE, title);
        intent.putExtra(IS_URL, isUrl);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url);

        Intent intent = getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolBar(toolbar, intent.getStringExtra(TITLE));

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Links followed from the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        String content = intent.getStringExtra(URL);
        // An intent without the IS_URL extra defaults to true and is loaded as an address.
        if (intent.getBooleanExtra(IS_URL, true)) {
            webView.loadUrl(content);
        } else {
            // With a null base URL, relative links in the HTML have no page address to resolve
            // against, and the text is read as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    public void setToolBar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        // The font is applied to the toolbar's title view, which is looked up only after setTitle
        // has given the toolbar a title.
        TextView toolbarTextView = ViewUtils.getToolbarTextView(toolbar);
        FontUtils.applyBitterFont(this, toolbarTextView);

        // setSupportActionBar must run before the getSupportActionBar calls below, which rely on
        // this toolbar being the action bar.
        setSupportActionBar(toolbar);
        // The support library's back arrow is tinted pink with SRC_ATOP, which keeps the arrow's
        // shape and replaces only its color.
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        drawable.setColorFilter(getResources().getColor(R.color.lipstickPink), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in setToolBar arrives as android.R.id.home and acts like the
            // back key, returning to the screen that opened this one.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
