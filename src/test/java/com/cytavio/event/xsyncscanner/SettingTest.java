/*
 * Tests the logout button on the settings page for the "desk" account. The page is reached through
 * menuView3, and the helper first checks that it shows the event name "Test Fair" and the company
 * name "Desk One". When online, logout must finish the activity, blank the stored token, set
 * isAuthUser to false and start Activity_Login. When offline, it must show the network alert and
 * leave both the activity and isAuthUser as they were.
 */
package com.cytavio.event.xsyncscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Activity.Activity_Login;
import com.cytavio.event.xsyncscanner.Activity.Activity_Main;

import org.junit.Test;

public class SettingTest extends AppTest {

    private Activity_Main openSettings() throws Exception {
        Activity_Main main = openMain("desk", "pw1");
        main.findViewById(R.id.menuView3).performClick();
        settle();
        assertEquals("Test Fair", ((TextView) main.findViewById(R.id.settingEventTxtView)).getText().toString());
        assertEquals("Desk One", ((TextView) main.findViewById(R.id.settingCompanyTxtView)).getText().toString());
        return main;
    }

    @Test
    public void logoutEndsSessionAndOpensLogin() throws Exception {
        Activity_Main main = openSettings();
        main.findViewById(R.id.settingLogoutBtnView).performClick();
        waitUntil(main::isFinishing);
        // The token must be the empty string, not removed: a removed key would return the null
        // default here and fail the check.
        assertEquals("", prefs().getString("token", null));
        assertFalse(prefs().getBoolean("isAuthUser", true));
        assertEquals(Activity_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineLogoutKeepsSession() throws Exception {
        Activity_Main main = openSettings();
        setOnline(false);
        main.findViewById(R.id.settingLogoutBtnView).performClick();
        assertTrue(alertShows(R.string.alert_network_contents));
        assertFalse(main.isFinishing());
        assertTrue(prefs().getBoolean("isAuthUser", false));
    }
}
