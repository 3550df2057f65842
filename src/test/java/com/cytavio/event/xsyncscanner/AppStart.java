/*
 * Drives the app headlessly under Robolectric. It starts from the splash activity and follows each
 * started intent by building the next activity from it, letting the main looper run between steps.
 * It stops once three seconds pass with no new activity. It then prints the visible texts of the
 * final screen and of any showing dialog, and renders the topmost of those views to a PNG.
 */
package com.cytavio.event.xsyncscanner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Activity.Activity_Splash;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the README's start command. Robolectric is the app's host here; this does the host's
 * part, starting the launcher activity and each activity the app starts after it until the app waits
 * for the user, then prints the screen and its texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Echoes the same property and default that RetrofitUtil reads, so the printed server is
        // the one the app calls.
        System.out.println("Server: " + System.getProperty("xsyncscanner.api.url", "http://localhost:8080/"));
        Activity activity = Robolectric.setupActivity(Activity_Splash.class);
        while (true) {
            // Each hop gets a fresh 3 s window; an activity that starts nothing in that time
            // counts as waiting for the user.
            long end = System.currentTimeMillis() + 3000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                // idleFor moves the paused looper's clock 100 ms ahead and runs what falls due, so
                // delayed posts fire; the short real sleep lets network threads make progress and
                // post back.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // No started intent, or an implicit one without a component, ends the walk.
            if (next == null || next.getComponent() == null) break;
            System.out.println(activity.getClass().getSimpleName() + " started " + next.getComponent().getShortClassName());
            // The intent is passed on so the next activity sees its extras, and setup() takes it
            // through create, start and resume.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        // The latest dialog may be one already dismissed, hence the isShowing check below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getSimpleName());
            root = dialog.getWindow().getDecorView();
            printTexts(root);
        }
        File out = new File("target/screen.png");
        // A view never laid out has zero size and createBitmap rejects zero dimensions, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint in parentheses; one with neither text nor hint prints
            // nothing, so "(null)" never appears.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (text.getText().length() > 0 || text.getHint() != null) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
