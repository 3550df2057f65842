/*
 * Tests the check-in desk flow. Logged in as desk, the main screen loads a check-in list into
 * Realm, and each scanned or typed code brings up a result dialog. The cases cover online and
 * offline check-ins, syncing offline ones on reconnect, a sync refused on an expired session and
 * kept for later, refresh by list version, and the typed-code field.
 */
package com.cytavio.event.xsyncscanner;

import static com.cytavio.event.xsyncscanner.LeadScanTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Activity.Activity_Main;
import com.cytavio.event.xsyncscanner.Dialog.DialogAuthCodeResult;
import com.cytavio.event.xsyncscanner.RestAPI.Model.CheckInListResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import io.realm.Realm;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CheckinTest extends AppTest {

    private Activity_Main main;

    @Before
    public void openCheckinMain() throws Exception {
        // Granting the camera up front lets the scan page build its scanner, which scan() hands
        // results to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = openMain("desk", "pw1");
        // C1 appearing in Realm shows the check-in list has been stored; offline scans rely on
        // that list.
        waitUntil(() -> stored("C1") != null);
    }

    private static CheckInListResult stored(String code) {
        // Opens a Realm on the test thread on each call; findFirst gives null while the code is
        // absent.
        return Realm.getDefaultInstance().where(CheckInListResult.class).equalTo("code", code).findFirst();
    }

    /** Waits for the check-in result dialog, checks its message, and closes it. */
    private DialogAuthCodeResult result(int messageId) throws Exception {
        // isShowing matters because an earlier, dismissed result dialog can still be the latest
        // one.
        waitUntil(() -> latestDialog() instanceof DialogAuthCodeResult && latestDialog().isShowing());
        DialogAuthCodeResult dialog = (DialogAuthCodeResult) latestDialog();
        assertEquals(context().getString(messageId), ((TextView) dialog.findViewById(R.id.authResultTxtView)).getText().toString());
        // Dismissing keeps the next result() call from matching this same dialog.
        dialog.dismiss();
        return dialog;
    }

    private int icon(int id) {
        // Identifies the shown image by the drawable resource it was created from.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void onlineCheckinUpdatesServerAndStore() throws Exception {
        scan(main, "C1");
        DialogAuthCodeResult dialog = result(R.string.auth_code_success);
        LinearLayout info = dialog.findViewById(R.id.authInfoLayout);
        // Three info rows; the second row's second child holds the value 010-1111 from the test
        // data.
        assertEquals(3, info.getChildCount());
        assertEquals("010-1111", ((TextView) ((LinearLayout) info.getChildAt(1)).getChildAt(1)).getText().toString());
        // The online check-in also updates the stored row's status.
        assertEquals("checkin", stored("C1").getCurrentStatus());

        scan(main, "C2");
        // C2 is already checked in on the server in the test data, so it is reported as a
        // duplicate.
        result(R.string.auth_code_duplicate);
        scan(main, "NOPE");
        result(R.string.auth_code_wrong);
    }

    @Test
    public void offlineCheckinUsesStoredListAndSyncsOnReconnect() throws Exception {
        setOnline(false);
        scan(main, "C3");
        result(R.string.auth_code_success);
        // The flag marks a check-in made from the stored list while offline and not yet sent.
        assertTrue(stored("C3").realmGet$isOfflineAuth());
        scan(main, "C3");
        // The stored list remembers its own check-in, so a second scan is a duplicate without
        // asking the server.
        result(R.string.auth_code_duplicate);
        scan(main, "NOPE");
        result(R.string.auth_code_wrong);

        // Reconnect: scanning is held while the version check and the sync run.
        setOnline(true);
        // Moves past the scan gate first, so the scan below is handled rather than dropped by the
        // gate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // setOnline only changes what ConnectivityManager reports; the broadcast sets off the
        // app's reconnect handling.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Handed over without scan()'s wait, so it arrives while scanning is held; no dialog and
        // C1 still "none" below show it was ignored.
        LeadScanTest.scanPage(main).handleResult(new Result("C1", null, null, BarcodeFormat.QR_CODE));
        waitUntil(() -> !stored("C3").realmGet$isOfflineAuth() && "checkin".equals(stored("C3").getCurrentStatus()));
        // After the sync the network icon reads online.
        assertEquals(R.drawable.network_online_icon, icon(R.id.networkIconImgView));
        settle();
        assertFalse(latestDialog().isShowing());
        assertEquals("none", stored("C1").getCurrentStatus());
        // the server took the offline check-in: checking C3 in online is now a duplicate
        scan(main, "C3");
        result(R.string.auth_code_duplicate);
    }

    @Test
    public void unsyncedCheckinSurvivesRestartAndFailedSync() throws Exception {
        setOnline(false);
        scan(main, "C3");
        result(R.string.auth_code_success);
        setOnline(true);

        // A fresh Activity_Main acts as a restart; its startup must not drop the unsent check-in.
        Robolectric.buildActivity(Activity_Main.class).setup();
        settle();
        assertTrue(stored("C3").realmGet$isOfflineAuth());

        // the session expires between the version check and the sync: the server answers once it
        // is released, and the sync is refused
        synchronized (server) {
            main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();
            // commit() writes the expired token synchronously, before the block releases the
            // server.
            prefs().edit().putString("token", "expired").commit();
        }
        settle();
        // The refused sync leaves the check-in marked unsent for a later attempt.
        assertTrue(stored("C3").realmGet$isOfflineAuth());
    }

    @Test
    public void refreshReloadsListOnlyWhenVersionChanged() throws Exception {
        TextView time = main.findViewById(R.id.refreshTimeTxtView);
        assertFalse(time.getText().toString().isEmpty());
        // -1 means no version is stored yet, even though the list was already loaded at login.
        assertEquals(-1, prefs().getInt("sc-deskauthListVer", -1));

        main.findViewById(R.id.refreshLayout).performClick();
        // The key is the scanner id sc-desk followed by authListVer; the refresh stores version 1.
        waitUntil(() -> prefs().getInt("sc-deskauthListVer", -1) == 1);
        assertEquals(R.drawable.refresh_icon, icon(R.id.refreshIconImgView));

        // the same version: the stored list is kept as it is
        Realm realm = Realm.getDefaultInstance();
        // Marks C1 locally so that a reload would show up as the status reverting.
        realm.executeTransaction(r -> stored("C1").setCurrentStatus("local"));
        main.findViewById(R.id.refreshLayout).performClick();
        settle();
        assertEquals("local", stored("C1").getCurrentStatus());

        prefs().edit().putString("token", "expired").commit();
        main.findViewById(R.id.refreshLayout).performClick();
        // An expired token makes the refresh fail, shown by the error icon.
        waitUntil(() -> icon(R.id.refreshIconImgView) == R.drawable.refresh_icon_error);
    }

    @Test
    public void typedCodeIsSentAndFieldCleared() throws Exception {
        EditText input = main.findViewById(R.id.inputCodeEditTxtView);
        TextView send = main.findViewById(R.id.inputCodeSendBtnView);
        // The send button follows whether the field holds text.
        assertFalse(send.isEnabled());
        input.setText("C1");
        assertTrue(send.isEnabled());
        send.performClick();
        result(R.string.auth_code_success);
        assertEquals("", input.getText().toString());
        assertFalse(send.isEnabled());
    }
}
