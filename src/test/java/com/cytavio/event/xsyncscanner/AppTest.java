package com.cytavio.event.xsyncscanner;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eventserver.EventServer;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs the app against the event server stand-in, started in-process on a free port with the test's data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected JsonObject data;
    protected EventServer server;

    @Before
    public void loadData() throws Exception {
        data = JsonParser.parseReader(new InputStreamReader(
                AppTest.class.getResourceAsStream("/eventdata.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        setOnline(true);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    protected void startServer() throws Exception {
        server = new EventServer(data, tmp.newFolder("outbox"));
        System.setProperty("xsyncscanner.api.url", "http://127.0.0.1:" + server.start(0) + "/");
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Lets the main looper, the app's clock and the network run until the condition holds. */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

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

    protected String dialogText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }
}
