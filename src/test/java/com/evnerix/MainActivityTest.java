/*
 * Robolectric tests start the app through the launcher intent its manifest declares, then check
 * the main screen. They cover the bundled label font, the web view setup, and how each page tab
 * loads a URL and recolours the tabs. They also cover how the call button handles the phone
 * permission, how links are kept in the web view, and which screen name reaches the analytics
 * tracker. JUnit runs the @Before method before every test, so each test gets a freshly started
 * activity.
 */
package com.evnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Background colours that a tab's ColorDrawable must report when it is the selected tab;
     * NORMAL is for every other tab.
     */
    private static final int SELECTED = 0xFF922721;
    private static final int NORMAL = 0xFFED1C24;
    /**
     * Only the tabs that load a page; the call-us tab is left out because clicking it changes no
     * page and no tab colour.
     */
    private static final int[] PAGE_TABS = {R.id.ll_home, R.id.ll_add, R.id.ll_store, R.id.ll_blog};

    private ApplicationExt app;
    private Activity activity;
    private WebView webView;

    @Before
    public void startFromLauncher() throws Exception {
        app = (ApplicationExt) RuntimeEnvironment.getApplication();
        // The start as the manifest declares it: its launcher activity, in its application.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.evnerix");
        // Loading the class by the component's name makes the test start whatever activity the
        // manifest marks as launcher, which the first test then checks is MainActivity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and visible, so the first page
        // load and the first screen view have already happened when a test begins.
        activity = Robolectric.buildActivity(launcher, launch).setup().get();
        webView = activity.findViewById(R.id.web_view);
    }

    private String screen() {
        // "&cd" is the tracker's screen-name field, so this returns the last screen name the app
        // set on its tracker.
        return app.getDefaultTracker().get("&cd");
    }

    private int colour(int id) {
        // The cast assumes every tab background is a ColorDrawable; any other drawable makes the
        // test fail with a ClassCastException.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    /**
     * Clicks one tab and checks four effects: the loaded URL, the tab colours, the hidden contact
     * text and the screen name. For ll_store, ll_store must read SELECTED and ll_home, ll_add and
     * ll_blog must read NORMAL.
     */
    private void assertPageTab(int tab, String url, String screenName) {
        activity.findViewById(tab).performClick();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        for (int id : PAGE_TABS) {
            assertEquals(id == tab ? SELECTED : NORMAL, colour(id));
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_contact).getVisibility());
        assertEquals(screenName, screen());
    }

    @Test
    public void startShowsHomePageInBundledFont() {
        assertTrue(activity instanceof MainActivity);
        TextView label = activity.findViewById(R.id.tv_label);
        // The shadow reports the font asset's file name as the family name.
        assertEquals("ARNO PRO BOLD CAPTION.TTF", shadowOf(label.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("utf-8", webView.getSettings().getDefaultTextEncodingName());
        assertEquals("CustomWebViewClient", shadowOf(webView).getWebViewClient().getClass().getSimpleName());
        // The first load uses the site root, while the home tab loads version.jsp.
        assertEquals("https://www.store.example/?app=true", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_contact).getVisibility());
        assertEquals("Home", screen());
    }

    @Test
    public void homeTab() {
        // Switching to blog first makes the home click a real change of tab rather than a repeat
        // of the start state.
        activity.findViewById(R.id.ll_blog).performClick();
        assertPageTab(R.id.ll_home, "https://www.store.example/version.jsp?app=true", "Home");
    }

    @Test
    public void clubTab() {
        assertPageTab(R.id.ll_add, "https://www.store.example/club?app=true", "Club");
    }

    @Test
    public void storesTab() {
        assertPageTab(R.id.ll_store, "https://www.store.example/stores?app=true", "Stores");
    }

    @Test
    public void blogTab() {
        assertPageTab(R.id.ll_blog, "https://blog.store.example/?app=true", "Blog");
    }

    @Test
    public void callUsWithoutPermissionAsksForItAndPlacesNoCall() {
        activity.findViewById(R.id.ll_call_us).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        Intent started = shadow.getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action; the
        // null that follows shows no call intent came after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        assertNull(shadow.getNextStartedActivity());
        // A refused call leaves the home tab selected.
        assertEquals(SELECTED, colour(R.id.ll_home));
        assertEquals("Call", screen());
    }

    @Test
    public void callUsWithRationaleDueMakesNoRequestAndNoCall() {
        // When a rationale is due, the activity neither asks for the permission nor calls, yet it
        // still records the "Call" screen.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        activity.findViewById(R.id.ll_call_us).performClick();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Call", screen());
    }

    @Test
    public void callUsWithPermissionPlacesTheCall() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Selecting club first shows that placing a call keeps the earlier tab selected and leaves
        // call-us itself NORMAL.
        activity.findViewById(R.id.ll_add).performClick();
        activity.findViewById(R.id.ll_call_us).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:800-555-0100", call.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(SELECTED, colour(R.id.ll_add));
        assertEquals(NORMAL, colour(R.id.ll_call_us));
        assertEquals("Call", screen());
    }

    @Test
    public void linksInsideThePageStayInTheWebView() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String link = "https://www.store.example/product?id=7";
        // True means the client handled the link itself by loading it into the same web view.
        assertTrue(client.shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void oneTrackerForTheApp() {
        Tracker tracker = app.getDefaultTracker();
        assertEquals("UA-XXXXX-Y", tracker.get("&tid"));
        // Repeated calls must hand back the same tracker instance.
        assertSame(tracker, app.getDefaultTracker());
        // The start's screen view went through this same tracker.
        assertEquals("Home", tracker.get("&cd"));
    }
}
