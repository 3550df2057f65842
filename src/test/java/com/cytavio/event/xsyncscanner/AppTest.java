/*
 * Base for the app's Robolectric tests. Before each test it loads eventdata.json into data and
 * marks the device online. A test may start an EventServer on a free port and point the app's base
 * URL at it through the system property; the server is stopped after the test. Subclasses log in
 * with openMain, use waitUntil or settle to let the looper and background calls run, and check
 * results through prefs, the latest dialog and its texts.
 */
package com.cytavio.event.xsyncscanner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Activity.Activity_Login;
import com.cytavio.event.xsyncscanner.Activity.Activity_Main;
import com.cytavio.event.xsyncscanner.Dialog.DialogAlert;
import com.cytavio.event.xsyncscanner.Dialog.DialogLoginSuccess;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eventserver.EventServer;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs the app against the event server stand-in, started in-process on a free port with the test's data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * TemporaryFolder is created fresh for each test, so the server's outbox starts empty every
     * time.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Parsed anew per test, so a test can change it before startServer hands it to the server.
     */
    protected JsonObject data;
    protected EventServer server;

    @Before
    public void loadData() throws Exception {
        data = JsonParser.parseReader(new InputStreamReader(
                AppTest.class.getResourceAsStream("/eventdata.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each test starts online; setOnline(false) in one test does not carry into the next.
        setOnline(true);
    }

    @After
    public void stopServer() {
        // Null when the test never started a server, as in LoginTest's saved-token test.
        if (server != null) server.stop();
    }

    protected void startServer() throws Exception {
        server = new EventServer(data, new File(tmp.getRoot(), "outbox"));
        // start(0) asks for any free port and returns the one bound; RetrofitUtil reads the
        // property whenever it builds a Retrofit, so it must be set before the app's first call.
        System.setProperty("xsyncscanner.api.url", "http://127.0.0.1:" + server.start(0) + "/");
    }

    /** Logs in through the login screen, as a user does, and opens the main screen it leads to. */
    protected Activity_Main openMain(String id, String password) throws Exception {
        // Reuses a server the test already started, so its prepared data is kept.
        if (server == null) startServer();
        Activity_Login login = Robolectric.setupActivity(Activity_Login.class);
        ((EditText) login.findViewById(R.id.loginIdEditView)).setText(id);
        ((EditText) login.findViewById(R.id.loginPwEditView)).setText(password);
        login.findViewById(R.id.loginOkBtnView).performClick();
        // The login request runs in the background; only the success dialog shows that it
        // finished.
        waitUntil(() -> latestDialog() instanceof DialogLoginSuccess);
        latestDialog().findViewById(R.id.alertConfirmView).performClick();
        // Confirming the dialog makes the login screen start the main activity, and that recorded
        // intent is built into the real Activity_Main.
        Activity_Main main = Robolectric.buildActivity(Activity_Main.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Lets the main screen's startup calls finish before the caller checks it.
        settle();
        return main;
    }

    protected SharedPreferences prefs() {
        return context().getSharedPreferences(context().getString(R.string.preference_name), Context.MODE_PRIVATE);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to code that asks ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the main looper, the app's clock and the network run until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A 10 s real-time limit, so a condition that never holds fails the test rather than
        // hanging it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            // Each pass moves the looper clock 100 ms ahead, so app timers run faster than real
            // time, and sleeps 20 ms of real time so callbacks from network threads can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Unlike waitUntil it has no condition: it repeats the same step for 400 ms of real time, at
     * most about 20 passes or 2 s of looper time, for effects with nothing to poll.
     */
    protected void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 400;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    protected Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Whether the latest dialog is showing the given string resource as its message. */
    protected boolean alertShows(int stringId) {
        Dialog dialog = latestDialog();
        // Compares the whole text with the resource string, so a message with extra text does not
        // match.
        return dialog instanceof DialogAlert && dialog.isShowing() && context().getString(stringId).equals(dialogText(R.id.alertContentsTxtView));
    }

    protected String dialogText(int id) {
        // Fails with a NullPointerException when the latest dialog has no view with that id.
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }
}
