/*
 * Tests the version check of Activity_Splash against the test server. Each launch writes the
 * version the server should report into the shared data object, restarts the server and starts the
 * splash. It then waits until the splash finishes or shows a DialogAlert. Versions 1.0 and 0.9
 * lead to Activity_Login, while 1.1 and 3 bring up the update alert, whose confirm button opens
 * the store page. A null version or a changed API path must give the server alert, and a stopped
 * server the network alert. Offline, the splash shows the network alert unless the preferences
 * already hold isAuthUser and a token, in which case it opens Activity_Main.
 */
package com.cytavio.event.xsyncscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cytavio.event.xsyncscanner.Activity.Activity_Login;
import com.cytavio.event.xsyncscanner.Activity.Activity_Main;
import com.cytavio.event.xsyncscanner.Activity.Activity_Splash;
import com.cytavio.event.xsyncscanner.Dialog.DialogAlert;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    private Activity_Splash splash;

    /** Starts the launcher with the server reporting the given version and waits for its outcome. */
    private void launch(String serverVersion) throws Exception {
        // Any running server is stopped before the data changes and startServer is called again,
        // so each launch in a loop gets its own server.
        if (server != null) server.stop();
        // With a null serverVersion, Gson's addProperty stores a JSON null, so the earlier remove
        // in the bad-answers test ends in a null version field rather than a missing one.
        data.addProperty("version", serverVersion);
        startServer();
        splash = Robolectric.setupActivity(Activity_Splash.class);
        // The && binds tighter than ||, so the wait ends when the splash is finishing or when the
        // latest dialog is a DialogAlert that is showing.
        waitUntil(() -> splash.isFinishing() || latestDialog() instanceof DialogAlert && latestDialog().isShowing());
    }

    private String nextActivity() {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Gives the class name for an explicit intent, the data URI for one without a component
        // (such as the store link), or null when nothing was started.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void serverVersionNotNewerOpensLogin() throws Exception {
        for (String version : new String[] {"1.0", "0.9"}) {
            launch(version);
            assertEquals(version, Activity_Login.class.getName(), nextActivity());
        }
    }

    @Test
    public void newerServerVersionAsksForUpdate() throws Exception {
        for (String version : new String[] {"1.1", "3"}) {
            launch(version);
            assertNull(version, nextActivity());
            assertEquals(context().getString(R.string.alert_update_contents), dialogText(R.id.alertContentsTxtView));
        }
        // Only the dialog from the last launch, version 3, is confirmed; it must open the market
        // URI for the app's package and finish the splash.
        latestDialog().findViewById(R.id.alertConfirmView).performClick();
        assertEquals("market://details?id=com.cytavio.event.xsyncscanner", nextActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void badAnswersShowServerAlertAndNoAnswerNetworkAlert() throws Exception {
        data.remove("version");
        launch(null);
        assertTrue(alertShows(R.string.alert_server_connect));
        latestDialog().dismiss();

        // Appending missing/ to the API base URL sends the next launch's requests to another path
        // under the same server, and this must also give the server alert.
        System.setProperty("xsyncscanner.api.url", System.getProperty("xsyncscanner.api.url") + "missing/");
        splash = Robolectric.setupActivity(Activity_Splash.class);
        waitUntil(() -> alertShows(R.string.alert_server_connect));

        // With the server stopped, no answer comes at all; this must give the network alert rather
        // than the server alert, and confirming it must finish the splash.
        server.stop();
        splash = Robolectric.setupActivity(Activity_Splash.class);
        waitUntil(() -> alertShows(R.string.alert_network_contents));
        latestDialog().findViewById(R.id.alertConfirmView).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineStartNeedsSavedCheckinLogin() throws Exception {
        // With no saved login, an offline start must show the network alert and keep the splash
        // open.
        setOnline(false);
        splash = Robolectric.setupActivity(Activity_Splash.class);
        settle();
        assertTrue(alertShows(R.string.alert_network_contents));
        assertFalse(splash.isFinishing());

        // commit() writes synchronously, so the next launch already sees isAuthUser and the token.
        prefs().edit().putBoolean("isAuthUser", true).putString("token", "t-1").commit();
        splash = Robolectric.setupActivity(Activity_Splash.class);
        waitUntil(() -> splash.isFinishing());
        assertEquals(Activity_Main.class.getName(), nextActivity());
    }
}
