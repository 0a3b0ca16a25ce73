/*
 * Robolectric tests that fill the paused-transfer store or the transfer history, open
 * NotificationActivity on one of its two tabs through the "from_pending_import" extra, and check
 * the rows it lists, the confirm-then-delete flow and the intents a row starts. setUp clears both
 * stores first, so each test sees only what it writes itself. The lists fill asynchronously, so
 * every read goes through waitFor, which idles the main looper and polls. texts and rowOf walk the
 * whole decor view to find visible TextViews by id, and rowOf then climbs to the item that a
 * RecyclerView holds.
 */
package com.galrifen.elnotia.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdadex.share.activity.SenderDeviceActivity;
import com.evdadex.share.models.PauseData;
import com.evdadex.share.models.TransferDataHistory;
import com.evdadex.share.models.TransferFileData;
import com.example.transferdatamodel.models.CategoryData;
import com.galrifen.elnotia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.media.fetch.PauseTransferStore;
import app.resources.AppUtils;
import app.transfer.TransferSigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The paused and pending-import lists of NotificationActivity, opened with the intents the
 * dashboard and MainActivity send.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
    /**
     * The Robolectric application; the stores and every intent in these tests are built against
     * it.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both stores keep their preferences in a static; each test starts from an empty one.
        PauseTransferStore.preferences = null;
        // init runs only after the static has been cleared, and putPause and the assertions below
        // read and write PauseTransferStore.preferences directly, so they depend on it being set
        // up again here.
        PauseTransferStore.init(context);
        // Deletes what the history store opens for this context, so history saved by an earlier
        // test never appears among the pending imports.
        AppUtils.historyStore().open(context).delete();
    }

    /** Stores one paused transfer as PauseDataTask writes it. */
    private static void putPause(String key, int shareType, String date, long current, long total) {
        // The key is used both as the preference key and as the PauseData key, so a row's removal
        // can be checked with preferences.contains(key).
        PauseData data = new PauseData();
        data.setKey(key);
        data.setShareType(shareType);
        data.setReceiverDevice("Pixel");
        data.setSenderDevice("Galaxy");
        data.setTransferDate(date);
        data.setCurrentTransferSize(current);
        data.setTotalTransferSize(total);
        // Stored as Gson JSON under the key. commit writes synchronously, so the activity built
        // afterwards already finds the entry.
        PauseTransferStore.preferences.edit().putString(key, PauseTransferStore.gson.toJson(data)).commit();
    }

    @Test
    public void pausedListShowsEntriesByDateResumesAndDeletesOne() {
        // Three entries: two share the date 01-02-2027 10:00:00 and one is a day earlier, which
        // gives the two date headers asserted below. shareType 0 is read as "Sent" and 1 as
        // "Received".
        putPause("Pixel1", 0, "31-01-2027 09:00:00", 100, 512);
        // 3 * 1048576 = 3145728 bytes is expected to show as "3.00 MB", and 2048 bytes as "2.00
        // KB".
        putPause("Pixel2", 0, "01-02-2027 10:00:00", 2048, 3 * 1048576);
        putPause("Galaxy3", 1, "01-02-2027 10:00:00", 10, 20);
        // The drawer's "Paused list" and a click_type paused_list open the first tab.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(context, NotificationActivity.class).putExtra("from_pending_import", false)).setup().get();
        // A false extra selects page 0 of the ViewPager.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        // The rows arrive asynchronously, so the test waits until all three titles are shown
        // before it reads any text.
        waitFor(() -> texts(activity, R.id.txt_history_title).size() == 3);

        // One header per date, newest first, the same-date pair listed once under it.
        assertEquals(Arrays.asList("01 Feb 2027 10:00:00", "31 Jan 2027 09:00:00"), texts(activity, R.id.txt_date));
        // The header check above expects the stored "dd-MM-yyyy HH:mm:ss" dates to come back as,
        // for example, "01 Feb 2027 10:00:00". The details below are checked only by membership,
        // so their order inside a date is not fixed by this test.
        List<String> details = texts(activity, R.id.txt_history_detail);
        // The whole list is used as the failure message, so a mismatch prints every detail line
        // actually shown.
        assertTrue(details.toString(), details.contains("Total: 512 bytes , 100 bytes Sent"));
        assertTrue(details.toString(), details.contains("Total: 3.00 MB , 2.00 KB Sent"));
        assertTrue(details.toString(), details.contains("Total: 20 bytes , 10 bytes Received"));

        // The delete icon asks first and then removes only that entry.
        rowOf(activity, "Total: 20 bytes , 10 bytes Received").findViewById(R.id.iv_delete).performClick();
        // The delete icon alone removes nothing; the entry stays stored until the dialog is
        // confirmed.
        assertTrue(PauseTransferStore.preferences.contains("Galaxy3"));
        clickPositive(ShadowDialog.getLatestDialog());
        // The list reloads asynchronously after the confirmation, so the test waits for the row
        // count to drop to two.
        waitFor(() -> texts(activity, R.id.txt_history_title).size() == 2);
        assertFalse(PauseTransferStore.preferences.contains("Galaxy3"));
        assertTrue(PauseTransferStore.preferences.contains("Pixel1"));
        assertTrue(PauseTransferStore.preferences.contains("Pixel2"));

        // Tapping a paused send opens the platform sheet; Android resumes it in SenderDeviceActivity.
        View sendRow = rowOf(activity, "Total: 512 bytes , 100 bytes Sent");
        // Pixel1 is a send (shareType 0), which is why its row leads to the platform sheet and
        // SenderDeviceActivity.
        sendRow.findViewById(R.id.card_view_resume).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.btn_android).performClick();
        // getNextStartedActivity takes the recorded intent off the queue; Robolectric starts
        // nothing itself.
        Intent resume = shadowOf(activity).getNextStartedActivity();
        assertEquals(SenderDeviceActivity.class.getName(), resume.getComponent().getClassName());
        assertTrue(resume.getBooleanExtra("isResume", false));
        // The resume intent carries the PauseData key of the tapped row.
        assertEquals("Pixel1", resume.getStringExtra("key"));
        // TransferSigner.placeholder is a static field, and choosing Android sets it to
        // "ANDROID_SENDER".
        assertEquals("ANDROID_SENDER", TransferSigner.placeholder);
        // NotificationActivity finishes itself after it starts the resume.
        assertTrue(activity.isFinishing());
    }

    /** One received-transfer history record, keyed by its date as ShareUtils.saveTransferHistory keys it. */
    private static TransferDataHistory history(String date, int shareType, boolean imported, String... categories) {
        // Only the fields that the pending list reads or filters on are filled in.
        TransferFileData file = new TransferFileData();
        file.setTransferDate(date);
        file.setShareType(shareType);
        file.setImportData(imported);
        // The sender name is derived from the date, so every row title is unique, for example
        // "Sender 02-03-2027 08:00:00".
        file.setSenderName("Sender " + date);
        // 2048 bytes is the "2.00 KB" detail that the pending-imports test checks.
        file.setTransferFilesSize(2048);
        HashMap<String, CategoryData> map = new HashMap<>();
        for (String c : categories) {
            // Empty CategoryData objects; only the map keys, the category names, matter to the
            // listing.
            map.put(c, new CategoryData());
        }
        file.setSendDataMap(map);
        TransferDataHistory h = new TransferDataHistory();
        // The date is the record's last transfer date, its map key and the key it is saved under.
        // The remove check later finds the record again by that date.
        h.setLastTransferDate(date);
        HashMap<String, ArrayList<TransferFileData>> listMap = new HashMap<>();
        listMap.put(date, new ArrayList<>(Arrays.asList(file)));
        h.setListMap(listMap);
        return h;
    }

    @Test
    public void pendingImportsListReceivedContactDataOpensAndRemoves() {
        // Each row is date, shareType, imported, then categories. Only the first three are
        // received (2), not yet imported and hold a contact-data category, so only they are
        // expected in the list.
        String[][] rows = {
                {"02-03-2027 08:00:00", "2", "false", "Calendar"},      // pending: calendar (either spelling)
                {"02-03-2027 09:00:00", "2", "false", "Images", "SMS"}, // pending: SMS
                {"01-03-2027 10:00:00", "2", "false", "Calender"},      // pending, an earlier day
                {"03-03-2027 10:00:00", "2", "false", "Images"},        // nothing to import
                {"03-03-2027 11:00:00", "1", "false", "Contacts"},      // sent, not received
                {"03-03-2027 12:00:00", "2", "true", "Call Logs"},      // already imported
        };
        for (String[] r : rows) {
            // copyOfRange(r, 3, r.length) passes every column after the third as a category name;
            // for the second row that is Images and SMS.
            AppUtils.saveTransferHistory(context, history(r[0], Integer.parseInt(r[1]), Boolean.parseBoolean(r[2]),
                    Arrays.copyOfRange(r, 3, r.length)), r[0]);
        }
        // Dashboard / MainActivity "Pending imports" open the second tab.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                new Intent(context, NotificationActivity.class).putExtra("from_pending_import", true)).setup().get();
        // True selects page 1; the tab strip is checked separately because its selection is kept
        // apart from the pager's.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals(1, activity.tabLayout.getSelectedTabPosition());
        // The wait is for all three expected titles rather than for a count, so a half-filled list
        // can't pass; the size check then rules out any extra rows.
        waitFor(() -> texts(activity, R.id.txt_history_title).containsAll(Arrays.asList(
                "Sender 02-03-2027 08:00:00", "Sender 02-03-2027 09:00:00", "Sender 01-03-2027 10:00:00")));
        List<String> titles = texts(activity, R.id.txt_history_title);
        assertEquals(titles.toString(), 3, titles.size());
        // The pending tab's headers are bare "dd-MM-yyyy" days, newest first; the two 02-03-2027
        // rows share one header.
        assertEquals(Arrays.asList("02-03-2027", "01-03-2027"), texts(activity, R.id.txt_date));
        assertTrue(texts(activity, R.id.txt_history_detail).contains("2.00 KB"));

        // rowOf returns the item view, so both icons below are clicked inside the same row.
        View row = rowOf(activity, "Sender 02-03-2027 08:00:00");
        row.findViewById(R.id.iv_next).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceivedFilesActivity.class.getName(), open.getComponent().getClassName());
        // The key extra is the history key, the full date with time, so ReceivedFilesActivity can
        // find this transfer.
        assertEquals("02-03-2027 08:00:00", open.getStringExtra("key"));
        assertTrue(open.getBooleanExtra("isFromPendingImport", false));

        // Remove asks first, then marks the transfer imported and drops it from the list.
        row.findViewById(R.id.iv_delete).performClick();
        // As with paused entries, the removal happens only on the positive button.
        clickPositive(ShadowDialog.getLatestDialog());
        waitFor(() -> texts(activity, R.id.txt_history_title).size() == 2);
        assertFalse(texts(activity, R.id.txt_history_title).contains("Sender 02-03-2027 08:00:00"));
        // The history is read back from storage: removal keeps the record and sets its importData
        // flag, rather than deleting it.
        boolean imported = false;
        for (TransferDataHistory h : AppUtils.getTransferHistory(context)) {
            if ("02-03-2027 08:00:00".equals(h.getLastTransferDate())) {
                imported = h.getListMap().get("02-03-2027 08:00:00").get(0).getImportData();
            }
        }
        assertTrue(imported);
    }

    // ---- helpers ----

    private static void clickPositive(Dialog dialog) {
        // getLatestDialog returns a plain Dialog, so the helper casts it to whichever AlertDialog
        // class built it. Any other dialog type fails with a ClassCastException.
        assertNotNull(dialog);
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Lets the list coroutines and the main looper run until cond holds (at most 5 s). */
    private static void waitFor(BooleanSupplier cond) {
        // Deadline of 5000 ms from the first call.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // idle runs every task queued on the main looper, including results that background
            // list loaders have posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // pass still succeeds; fail throws an AssertionError.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The 10 ms sleep lets background threads progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The views are collected depth-first from the decor view, so the texts follow layout order.
     * Views with the id that are not shown are left out, and each match must be a TextView or the
     * cast fails.
     */
    private static List<String> texts(NotificationActivity activity, int id) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), id, found);
        List<String> out = new ArrayList<>();
        for (View v : found) {
            out.add(((TextView) v).getText().toString());
        }
        return out;
    }

    /** The item row (a child of an inner list) that shows text. */
    private static View rowOf(NotificationActivity activity, String text) {
        // Titles are collected before details, so a text that matches a title is found before any
        // detail with the same text.
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.txt_history_title, found);
        collect(activity.getWindow().getDecorView(), R.id.txt_history_detail, found);
        for (View v : found) {
            // contentEquals compares against the CharSequence that the TextView holds, without
            // building a String first.
            if (text.contentEquals(((TextView) v).getText())) {
                View row = v;
                // Climbs until the direct parent is a RecyclerView. With nested lists, the first
                // RecyclerView up the chain is the inner one, so the view returned is one item of
                // it.
                while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static void collect(View view, int id, List<View> out) {
        // isShown is true only when this view and all its ancestors are visible and attached, so
        // views in GONE sections are skipped.
        if (view.getId() == id && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
