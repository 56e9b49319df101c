/*
 * Checks that the side-menu instructions page and InstructionWebViewActivity both load the same
 * study instructions address, built for study 301 in the en_US locale.
 */
package com.fenvalio.instructions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fenvalio.sidemenu.SideMenuParentActivity;
import com.fenvalio.sidemenu.SideMenuTestCase;
import com.shopalongapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InstructionsTest extends SideMenuTestCase {

    private static final String URL = "https://app.retailstudy.example/study/301/instructions?locale=en_US";

    private static String loaded(Activity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        // The page can load after setup returns, so the helper waits until the WebView has
        // recorded a URL before reading it.
        waitFor("the instructions page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void sideMenuAndInstructionScreenLoadTheStudysInstructions() throws Exception {
        assertEquals(URL, loaded(openFromSideMenu(SideMenuParentActivity.SIDEMENU_INSTRUCTIONS)));
        assertEquals(URL, loaded(Robolectric.buildActivity(InstructionWebViewActivity.class).setup().get()));
    }
}
