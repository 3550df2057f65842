/*
 * Tests lead scanning at a booth login and supplies the scan helpers the other tests share. scan()
 * moves the looper past the scan gate and hands a decoded QR result straight to the scan page
 * fragment, bypassing the camera. The test checks that the camera permission is asked first, that
 * the scanner view appears once it is granted, and the alerts for a new, repeated, unknown and
 * expired-session scan.
 */
package com.cytavio.event.xsyncscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cytavio.event.xsyncscanner.Activity.Activity_Main;
import com.cytavio.event.xsyncscanner.Fragment.FragmentQRScan;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.time.Duration;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;

public class LeadScanTest extends AppTest {

    static FragmentQRScan scanPage(Activity_Main main) {
        // Whatever fragment sits in fragment_page; the cast fails if another page is showing
        // there.
        return (FragmentQRScan) main.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
    }

    /** Hands a decoded code to the scan page as the camera library does, after the 2.5 s scan gate has reopened. */
    static void scan(Activity_Main main, String code) {
        // 3 s of looper time is more than the 2.5 s gate, so back-to-back calls are not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        scanPage(main).handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void cameraPermissionComesFirstThenScansAreSentAsLeads() throws Exception {
        Activity_Main main = openMain("booth", "pw2");
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission the page shows something other than the scanner view.
        assertFalse(scanPage(main).getView() instanceof ZXingScannerView);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(5539, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        assertTrue(scanPage(main).getView() instanceof ZXingScannerView);

        scan(main, "C1");
        waitUntil(() -> alertShows(R.string.qr_certification_success));
        scan(main, "C1");
        waitUntil(() -> alertShows(R.string.qr_certification_duplicate));
        scan(main, "NOPE");
        waitUntil(() -> alertShows(R.string.qr_certification_wrong));

        // An expired token makes the lead call fail, which the app reports as a server connection
        // alert.
        prefs().edit().putString("token", "expired").commit();
        scan(main, "C2");
        waitUntil(() -> alertShows(R.string.alert_server_connect));
    }
}
