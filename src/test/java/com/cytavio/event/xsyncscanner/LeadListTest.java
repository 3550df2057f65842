/*
 * Tests the booth's lead list. Setup logs in as booth, scans C1 and C3 as leads, opens the list
 * from the first menu item and waits for its daily count. The tests then check the counts, the
 * table's columns and rows, the scroll switch, the per-day count dialog, and the email dialog's
 * three outcomes against the server's outbox.
 */
package com.cytavio.event.xsyncscanner;

import static com.cytavio.event.xsyncscanner.LeadScanTest.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavio.event.xsyncscanner.Activity.Activity_Main;
import com.cytavio.event.xsyncscanner.Dialog.DialogCountPerDay;
import com.cytavio.event.xsyncscanner.Dialog.DialogSendingEmail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LeadListTest extends AppTest {

    private Activity_Main main;

    @Before
    public void scanTwoLeadsAndOpenList() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main = openMain("booth", "pw2");
        scan(main, "C1");
        // Waiting for each success alert keeps the two scans apart and makes sure both leads
        // reached the server before the list loads.
        waitUntil(() -> alertShows(R.string.qr_certification_success));
        scan(main, "C3");
        waitUntil(() -> alertShows(R.string.qr_certification_success));
        main.findViewById(R.id.menuView1).performClick();
        // The view may not exist yet right after the click, hence the null check before reading
        // its text.
        waitUntil(() -> main.findViewById(R.id.qrUserDCountTxtView) != null
                && ((TextView) main.findViewById(R.id.qrUserDCountTxtView)).getText().length() > 0);
        settle();
    }

    private static String text(View row, int child) {
        // Throws ClassCastException if that child is not a TextView.
        return ((TextView) ((ViewGroup) row).getChildAt(child)).getText().toString();
    }

    @Test
    public void listShowsCountsColumnsAndRows() throws Exception {
        assertEquals("2", ((TextView) main.findViewById(R.id.qrUserDCountTxtView)).getText().toString());
        // Today's count is 2 and the total is shown after a slash, also 2.
        assertEquals(" / 2", ((TextView) main.findViewById(R.id.qrUserTCountTxtView)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.qrUserSendEmailImgView).getVisibility());

        LinearLayout header = main.findViewById(R.id.itemQRUserHeaderLayout);
        assertEquals(2, header.getChildCount());
        // The column order is not assumed: the test finds Company and expects Name in the other
        // column.
        int company = text(header, 0).equals("Company") ? 0 : 1;
        assertEquals("Name", text(header, 1 - company));
        // a column is as wide as its longest value
        assertTrue(header.getChildAt(company).getLayoutParams().width > header.getChildAt(1 - company).getLayoutParams().width);

        RecyclerView list = main.findViewById(R.id.qrUserRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out by hand makes the RecyclerView create its rows; 2000 px is room
        // for both.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 2000);
        // Child 0 of a row is its number, so data columns start one place later than in the
        // header.
        assertEquals("1", text(list.getChildAt(0), 0));
        assertEquals("Very Long Company Name", text(list.getChildAt(0), company + 1));
        assertEquals("2", text(list.getChildAt(1), 0));
        assertTrue(text(list.getChildAt(1), 1).endsWith("(Code : C3)"));

        // The list starts with scrolling off, and the more button turns it on.
        assertFalse(list.getLayoutManager().canScrollVertically());
        main.findViewById(R.id.qrUserListMoreImgView).performClick();
        assertTrue(list.getLayoutManager().canScrollVertically());
    }

    @Test
    public void dayListShowsCountPerDate() throws Exception {
        main.findViewById(R.id.dayListIconImgView).performClick();
        assertTrue(latestDialog() instanceof DialogCountPerDay);
        ListView days = latestDialog().findViewById(R.id.countListView);
        assertEquals(1, days.getAdapter().getCount());
        View row = days.getAdapter().getView(0, null, days);
        // Both scans happened today, so the single row shows today's date as yyyy-MM-dd and the
        // count 2.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) row.findViewById(R.id.itemCountDateTxtView)).getText().toString());
        assertEquals("2 " + main.getString(R.string.amount), ((TextView) row.findViewById(R.id.itemCountAmountTxtView)).getText().toString());
    }

    private void mail(String address) {
        main.findViewById(R.id.qrUserSendEmailImgView).performClick();
        assertTrue(latestDialog() instanceof DialogSendingEmail);
        EditText field = latestDialog().findViewById(R.id.dialogEmailEditView);
        // Focus is given first, as when a user taps the field before typing.
        field.requestFocus();
        field.setText(address);
        latestDialog().findViewById(R.id.alertConfirmView).performClick();
    }

    @Test
    public void emailSendsListOrExplains() throws Exception {
        // An empty address is caught at once, so the alert is checked without waiting.
        mail("");
        assertTrue(alertShows(R.string.empty_email));
        latestDialog().dismiss();

        // This failure comes back asynchronously, so the test waits for it.
        mail("no-address");
        waitUntil(() -> alertShows(R.string.fail_send_email));
        latestDialog().dismiss();

        mail("buyer@test.org");
        waitUntil(() -> alertShows(R.string.success_send_email));
        // Only the accepted address produced a file in the outbox: one file, holding the address
        // and both codes.
        File[] sent = new File(tmp.getRoot(), "outbox").listFiles();
        assertEquals(1, sent.length);
        String mail = new String(Files.readAllBytes(sent[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(mail, mail.contains("buyer@test.org") && mail.contains("C1") && mail.contains("C3"));
    }
}
