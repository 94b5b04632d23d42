/*
 * Shows a store website in a WebView under a row of tab layouts; each tab loads its own page,
 * highlights itself and reports a named screen view to the analytics tracker. onCreate finds the
 * views, configures and loads the WebView, fetches the tracker from the application object and
 * attaches every click listener. changeTabIconColor keeps the highlighted tab in step with the
 * page just requested, and CustomWebViewClient keeps followed links inside the WebView. The call
 * tab works differently: it asks for the phone permission and places a call instead of loading a
 * page.
 */
package com.evnerix;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MainActivity extends Activity {



    /**
     * These fields are assigned once in onCreate; the click listeners read them later, so they
     * must be set before any listener can fire.
     */
    private WebView web_view;
    private TextView tv_label, tv_contact;
    private Typeface mTypeface;

    private LinearLayout ll_home, ll_add, ll_store, ll_call_us, ll_blog;

    private Tracker mTracker;

    // Request code for the call permission request
    private int callPhoneRequestCode = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);



        // The asset file name must match the file in the assets folder exactly, including spaces
        // and letter case.
        mTypeface = Typeface.createFromAsset(getAssets(), "ARNO PRO BOLD CAPTION.TTF");

        web_view = findViewById(R.id.web_view);

        tv_label = findViewById(R.id.tv_label);
        tv_label.setTypeface(mTypeface);

        // JavaScript and the text encoding are set before the first loadUrl, so the start page
        // already loads with these settings.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDefaultTextEncodingName("utf-8");

        // The client is installed before the first load, so links on the start page already open
        // inside this view.
        web_view.setWebViewClient(new CustomWebViewClient());
        web_view.loadUrl("https://www.store.example/?app=true");

        tv_contact = findViewById(R.id.tv_contact);
        // The contact text starts hidden, and every tab that loads a page hides it again; no code
        // in this class makes it visible.
        tv_contact.setVisibility(View.INVISIBLE);

        ll_home = findViewById(R.id.ll_home);
        ll_add = findViewById(R.id.ll_add);
        ll_store = findViewById(R.id.ll_store);
        ll_call_us = findViewById(R.id.ll_call_us);
        ll_blog = findViewById(R.id.ll_blog);

        // The cast needs the manifest's application class to be ApplicationExt or a subclass,
        // otherwise it throws ClassCastException; all screen views share the application's one
        // tracker.
        mTracker = ((ApplicationExt) getApplication()).getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("Home");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());




        // Each page tab follows the same order: hide the contact text, load its URL, highlight
        // itself, then set the screen name before sending, because the name applies to hits sent
        // after it is set.
        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_contact.setVisibility(View.INVISIBLE);
                // Home loads version.jsp, not the root URL that onCreate loads at startup.
                web_view.loadUrl("https://www.store.example/version.jsp?app=true");
                changeTabIconColor(true, false, false, false);

                mTracker.setScreenName("Home");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });

        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_contact.setVisibility(View.INVISIBLE);
                web_view.loadUrl("https://www.store.example/club?app=true");
                changeTabIconColor(false, true, false, false);

                mTracker.setScreenName("Club");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });

        ll_store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_contact.setVisibility(View.INVISIBLE);
                web_view.loadUrl("https://www.store.example/stores?app=true");
                changeTabIconColor(false, false, true, false);

                mTracker.setScreenName("Stores");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });

        ll_call_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is requested only when it is missing and no rationale is due;
                // when a rationale is due, nothing is requested and no call is placed.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.CALL_PHONE)) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPhoneRequestCode);
                    }
                }
                // requestPermissions answers later, so on the tap that triggers the request this
                // check still fails; the call goes through only once the permission is already
                // held.
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:800-555-0100"));
                    // FLAG_ACTIVITY_NEW_TASK starts the dialer as its own task, separate from this
                    // activity.
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(callIntent);
                }

                // The Call screen view is sent whether or not a call was placed, and this tab
                // changes neither the tab colors nor the contact text.
                mTracker.setScreenName("Call");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });

        ll_blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tv_contact.setVisibility(View.INVISIBLE);
                web_view.loadUrl("https://blog.store.example/?app=true");
                changeTabIconColor(false, false, false, true);


                mTracker.setScreenName("Blog");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        });

    }


    /**
     * Exactly the tab whose flag is true gets the dark color; for example, (false, true, false,
     * false) paints ll_add #922721 and the other three #ED1C24. The call tab is never recolored.
     */
    private void changeTabIconColor(final boolean is_home, final boolean is_add, final boolean is_store, final boolean is_blog) {
        if (is_home)
            ll_home.setBackgroundColor(Color.parseColor("#922721"));
        else
            ll_home.setBackgroundColor(Color.parseColor("#ED1C24"));

        if (is_add)
            ll_add.setBackgroundColor(Color.parseColor("#922721"));
        else
            ll_add.setBackgroundColor(Color.parseColor("#ED1C24"));

        if (is_store)
            ll_store.setBackgroundColor(Color.parseColor("#922721"));
        else
            ll_store.setBackgroundColor(Color.parseColor("#ED1C24"));

        if (is_blog)
            ll_blog.setBackgroundColor(Color.parseColor("#922721"));
        else
            ll_blog.setBackgroundColor(Color.parseColor("#ED1C24"));
    }


    /**
     * Replaces whatever client is installed with one that shows a loading dialog, then loads the
     * given URL.
     */
    private void startWebView(String url) {

        //Create new webview Client to show progress dialog
        //When opening a url or click on link

        web_view.setWebViewClient(new WebViewClient() {
            ProgressDialog progressDialog;

            //Keep url links inside the webview instead of opening a new browser
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            //Show loader on url load
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every resource on a page, so the null check ensures
                // only one dialog is created per page load.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            // Resetting the dialog to null after dismissing lets the next page show a fresh one;
            // any exception here is only printed, so loading is not interrupted.
            public void onPageFinished(WebView view, String url) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        });

        // Javascript enabled on webview
        web_view.getSettings().setJavaScriptEnabled(true);

        //Load url in webview
        web_view.loadUrl(url);


    }

    /**
     * Loading the URL in the same view and returning true tells the WebView the navigation was
     * handled, so no outside browser opens.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);
            return true;
        }
    }
}
