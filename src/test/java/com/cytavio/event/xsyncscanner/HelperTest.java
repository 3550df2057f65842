/*
 * Unit checks on three helpers under Robolectric: URL-to-link conversion in StringUtil, Java
 * serialization of an AuthUserInfo parsed by Gson, and cancelling an AccurateCountDownTimer from
 * inside its own tick.
 */
package com.cytavio.event.xsyncscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytavio.event.xsyncscanner.RestAPI.Model.AuthUserInfo;
import com.cytavio.event.xsyncscanner.Util.AccurateCountDownTimer;
import com.cytavio.event.xsyncscanner.Util.StringUtil;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helpers and models that no screen uses. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void linksEndAtTheNextSpaceAndNestedLinksKeepOneAnchor() {
        // The URL ends at the space; the href's http scheme becomes xsynchttpscheme while the
        // anchor text keeps http.
        assertEquals("see <a href=\"xsynchttpscheme://a.com\">http://a.com</a> now",
                StringUtil.changeUrlTextToHyperlink("see http://a.com now"));
        // The second http inside the query must not open a second anchor; only both ends are
        // asserted, so the href's exact form is left open.
        String nested = StringUtil.changeUrlTextToHyperlink("go http://a.com/?u=http://b.com");
        assertTrue(nested.startsWith("go <a href=\""));
        assertTrue(nested.endsWith("\">http://a.com/?u=http://b.com</a>"));
    }

    @Test
    public void authUserInfoWithValuesSerializes() throws Exception {
        AuthUserInfo info = new Gson().fromJson("{\"code\":\"C1\",\"values\":[{\"key\":\"name\",\"value\":\"Kim\",\"order\":1}]}", AuthUserInfo.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Throws NotSerializableException if any nested value object is not Serializable.
        new ObjectOutputStream(bytes).writeObject(info);
        AuthUserInfo copy = (AuthUserInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Kim", copy.getValues().get(0).getValue());
    }

    @Test
    public void timerCancelledInOnTickStops() {
        final int[] ticks = {0};
        final boolean[] finished = {false};
        new AccurateCountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ticks[0]++;
                // Cancels on the first tick; the 6 s of looper time below would otherwise bring
                // more ticks and onFinish.
                cancel();
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        }.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, ticks[0]);
        assertFalse(finished[0]);
    }
}
