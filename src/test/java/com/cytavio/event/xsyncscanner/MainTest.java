/*
 * JUnit tests of Activity_Main's tab bar. Each test opens the main screen through AppTest's
 * openMain with one of two id and password pairs, then checks which fragment fills
 * R.id.fragment_page and which views are visible or gone. The "booth" account gets three tabs and
 * starts on the scan page. The "desk" account hides menuView1 and shows the code input, network
 * icon and refresh views instead. Every tab click is followed by settle() before the page is read
 * again.
 */
package com.cytavio.event.xsyncscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cytavio.event.xsyncscanner.Activity.Activity_Main;
import com.cytavio.event.xsyncscanner.Fragment.FragmentQRScan;
import com.cytavio.event.xsyncscanner.Fragment.FragmentSetting;
import com.cytavio.event.xsyncscanner.Fragment.FragmentUserList;

import org.junit.Test;

public class MainTest extends AppTest {

    private static int visibility(Activity_Main main, int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Returns the fragment now held in the page container, or null if there is none; callers test
     * it with instanceof, which is false for null.
     */
    private static Object page(Activity_Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_page);
    }

    @Test
    public void leadScannerHasThreeTabs() throws Exception {
        Activity_Main main = openMain("booth", "pw2");
        assertTrue(page(main) instanceof FragmentQRScan);
        assertEquals(View.VISIBLE, visibility(main, R.id.menuView1));
        assertEquals(View.GONE, visibility(main, R.id.inputCodeLayout));
        assertEquals(View.GONE, visibility(main, R.id.networkIconImgView));
        // the recoloured tab icon keeps the whole source image
        Bitmap icon = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.menuView2)).getDrawable()).getBitmap();
        // Only the widths are compared, so a recoloured copy that is cropped or scaled sideways
        // would no longer match the qr_scan_btn resource.
        assertEquals(((BitmapDrawable) main.getResources().getDrawable(R.drawable.qr_scan_btn)).getBitmap().getWidth(), icon.getWidth());
        // For this account, menuView1 leads to the user list, menuView3 to settings and menuView2
        // back to scanning, checked in that order.
        main.findViewById(R.id.menuView1).performClick();
        settle();
        assertTrue(page(main) instanceof FragmentUserList);
        assertEquals(View.VISIBLE, visibility(main, R.id.dayListIconImgView));
        main.findViewById(R.id.menuView3).performClick();
        settle();
        assertTrue(page(main) instanceof FragmentSetting);
        main.findViewById(R.id.menuView2).performClick();
        settle();
        assertTrue(page(main) instanceof FragmentQRScan);
    }

    @Test
    public void checkinScannerHasScanAndSettingTabsAndCodeInput() throws Exception {
        Activity_Main main = openMain("desk", "pw1");
        assertTrue(page(main) instanceof FragmentQRScan);
        assertEquals(View.GONE, visibility(main, R.id.menuView1));
        // For the check-in account, the scan page must show all three of these views.
        for (int id : new int[] {R.id.inputCodeLayout, R.id.networkIconImgView, R.id.refreshLayout}) {
            assertEquals(View.VISIBLE, visibility(main, id));
        }
        main.findViewById(R.id.menuView3).performClick();
        settle();
        assertTrue(page(main) instanceof FragmentSetting);
        // Moving to settings must hide the code input again.
        assertEquals(View.GONE, visibility(main, R.id.inputCodeLayout));

        // The first back press from the settings page must leave the activity open, and only the
        // second may finish it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
