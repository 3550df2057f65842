/*
 * Tests the login screen. A check-in login stores the session in preferences and opens the main
 * screen; bad inputs show the matching message and an error box; a saved token skips straight to
 * the main screen. tryLogin fills both fields, presses OK, lets things settle and returns the
 * alert text.
 */
package com.cytavio.event.xsyncscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Activity.Activity_Login;
import com.cytavio.event.xsyncscanner.Activity.Activity_Main;
import com.cytavio.event.xsyncscanner.Util.CallingApiREST;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTest {

    private Activity_Login login;

    private String tryLogin(String id, String password) throws Exception {
        ((EditText) login.findViewById(R.id.loginIdEditView)).setText(id);
        ((EditText) login.findViewById(R.id.loginPwEditView)).setText(password);
        login.findViewById(R.id.loginOkBtnView).performClick();
        // settle rather than waitUntil, since the empty-input cases may answer without any server
        // call.
        settle();
        return ((TextView) login.findViewById(R.id.loginAlertTxtView)).getText().toString();
    }

    private int background(int id) {
        // Identifies the box's background by the drawable resource it was created from.
        return shadowOf(login.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void checkinLoginSavesSessionAndOpensMain() throws Exception {
        Activity_Main main = openMain("desk", "pw1");
        assertEquals("Desk One", prefs().getString("userName", null));
        assertEquals("Test Fair", prefs().getString("eventName", null));
        assertEquals("sc-desk", prefs().getString("scannerId", null));
        assertTrue(prefs().getBoolean("isAuthUser", false));
        // This token is what the other tests expire by overwriting it with "expired".
        assertFalse(prefs().getString("token", "").isEmpty());
        assertFalse(main.isFinishing());
        // the password goes in the request body, not in the URL that servers and proxies record
        assertNull(CallingApiREST.getRestAPILogService().loginUser("en_us", "desk", "pw1").request().url().queryParameter("password"));
    }

    @Test
    public void wrongInputsAreMarked() throws Exception {
        startServer();
        login = Robolectric.setupActivity(Activity_Login.class);
        assertEquals(login.getString(R.string.empty_input_id), tryLogin("", "pw1"));
        assertEquals(login.getString(R.string.empty_input_pw), tryLogin("desk", ""));
        assertEquals(login.getString(R.string.login_fail_id), tryLogin("nobody", "pw1"));
        // An unknown id marks the id box; a wrong password then marks the password box.
        assertEquals(R.drawable.login_edit_box_error, background(R.id.loginIdEditLayout));
        assertEquals(login.getString(R.string.login_fail_pw), tryLogin("desk", "wrong"));
        assertEquals(R.drawable.login_edit_box_error, background(R.id.loginPwEditLayout));
        // No failed attempt stored a token.
        assertEquals("", prefs().getString("token", ""));
    }

    @Test
    public void savedTokenSkipsLoginAndBackTwiceCloses() throws Exception {
        // No server is started here: a saved token alone sends the login screen on to
        // Activity_Main.
        prefs().edit().putString("token", "t-1").commit();
        login = Robolectric.setupActivity(Activity_Login.class);
        assertEquals(Activity_Main.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        prefs().edit().putString("token", "").commit();
        login = Robolectric.setupActivity(Activity_Login.class);
        // The first press leaves the screen open; a second press right after finishes it.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
