package com.cytavio.event.xsyncscanner.Util;

import android.app.Activity;
import android.widget.Toast;

import com.cytavio.event.xsyncscanner.R;

/**
 * Closes the activity on the second back press within two seconds. The first press only shows a
 * short toast asking for the second.
 */
public class BackButtonPressCloser {

    private static final long CLOSE_INTERVAL = 2000;

    private long backKeyPressedTime = 0;
    private Activity activity;

    public BackButtonPressCloser(Activity activity) {
        this.activity = activity;
    }

    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now > backKeyPressedTime + CLOSE_INTERVAL) {
            backKeyPressedTime = now;
            Toast.makeText(activity, activity.getResources().getString(R.string.back_press_close), Toast.LENGTH_SHORT).show();
            return;
        }
        activity.finish();
    }
}
