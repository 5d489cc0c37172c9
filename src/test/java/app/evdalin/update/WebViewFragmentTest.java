/*
 * Opens WebViewFragment from the connect screen's About Us item and checks the page it loads. The
 * left button first walks back through the page history and only then closes the fragment. The
 * WebViewClient hands mailto, tel and whatsapp links to activities and loads web links in place,
 * and offline it shows a toast. Robolectric's WebView loads nothing, so the client is driven by
 * calling shouldOverrideUrlLoading directly and read back through ShadowWebView. controller holds
 * the current test's activity for shown().
 */
package app.evdalin.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import app.evdalin.AppTestBase;
import app.evdalin.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class WebViewFragmentTest extends AppTestBase {
    /**
     * The address About Us is expected to load.
     */
    private static final String VENDOR = "https://www.app-vendor.example/";
    private ActivityController<RegistrationActivity> controller;

    private WebView openAboutUs() {
        controller = startConnectScreen(20);
        ConnectFragment.mBinding.leftMenu.tvAboutUs.performClick();
        idle();
        return controller.get().findViewById(R.id.webView);
    }

    private Object shown() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void aboutUsOpensTheVendorPageAndBackCloses() {
        WebView webView = openAboutUs();
        assertTrue(shown() instanceof WebViewFragment);
        assertEquals(VENDOR, shadowOf(webView).getLastLoadedUrl());

        // Two history entries let the page go back, so the first press steps back in the page
        // instead of closing it.
        shadowOf(webView).pushEntryToHistory(VENDOR);
        shadowOf(webView).pushEntryToHistory(VENDOR + "team");
        controller.get().findViewById(R.id.btnLeft).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(shown() instanceof WebViewFragment);

        // After that step no earlier entry is left, so the second press removes the fragment and
        // the connect screen returns.
        controller.get().findViewById(R.id.btnLeft).performClick();
        idle();
        assertTrue(shown() instanceof ConnectFragment);
    }

    @Test
    public void linksOpenTheirIntentsOrLoadInThePage() {
        WebView webView = openAboutUs();
        ShadowWebView page = shadowOf(webView);
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:team@app-vendor.example");
        // Mail goes through a chooser that wraps an ACTION_SENDTO intent, whose data holds the
        // address after mailto:.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("team@app-vendor.example", mail.getData().getSchemeSpecificPart());

        page.getWebViewClient().shouldOverrideUrlLoading(webView, "tel:5550100");
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "whatsapp://send?phone=5550100");
        // A whatsapp link is started as it stands, with the whole URL as the intent's data.
        assertEquals("whatsapp://send?phone=5550100", shadowOf(app).getNextStartedActivity().getDataString());

        // Web links, whether on the vendor's site or elsewhere, load in the same WebView instead
        // of starting an activity.
        page.getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/");
        assertEquals("https://other.example/", page.getLastLoadedUrl());
        page.getWebViewClient().shouldOverrideUrlLoading(webView, VENDOR + "contact");
        assertEquals(VENDOR + "contact", page.getLastLoadedUrl());
    }

    @Test
    public void loadsTheAddressItIsGiven() {
        controller = startConnectScreen(20);
        // A fragment made with getInstance loads the address passed to it rather than the vendor
        // page.
        controller.get().addChildFragment(WebViewFragment.getInstance("Help", "https://help.example/"));
        idle();
        assertEquals("https://help.example/", shadowOf((WebView) controller.get().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheToastAndLoadsNothing() {
        WebView webView = openAboutUs();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the link is not loaded: the page keeps the vendor URL and only
        // the toast appears.
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/");
        assertEquals(VENDOR, shadowOf(webView).getLastLoadedUrl());
        assertEquals("The Internet connection\nappears to be offline.", ShadowToast.getTextOfLatestToast());
    }
}
