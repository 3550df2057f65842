package com.cytavio.event.xsyncscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cytavio.event.xsyncscanner.Activity.Activity_Login;
import com.cytavio.event.xsyncscanner.Activity.Activity_Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTest {

    @Test
    public void currentVersionOpensLogin() throws Exception {
        startServer();
        Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
        waitUntil(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
    }
}
