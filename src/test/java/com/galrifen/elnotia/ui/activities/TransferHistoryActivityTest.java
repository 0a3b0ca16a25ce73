/*
 * Drives the transfer-history screen end to end over the three records saved by
 * ReceivedTransfer.make. It opens the screen from the dashboard, checks day grouping and row
 * contents, and expands a transfer's categories. It then opens that transfer's received files,
 * removes one transfer, and finally clears all. Steps that wait for the screen poll with
 * ReceivedTransfer.idleUntil, and each deletion is checked against AppUtils.loadTransferHistory as
 * well as on screen. All steps share one screen, so their order matters: each step expects the
 * rows the earlier ones left.
 */
package com.galrifen.elnotia.ui.activities;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evdadex.share.models.TransferDataHistory;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resources.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so every row of the lists is laid out
public class TransferHistoryActivityTest {
    /**
     * The application context, used to load saved history and resolve drawables.
     */
    private Application app;

    /**
     * The external directory is added before make, which builds every path from the external
     * storage root and writes files there.
     */
    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        app = RuntimeEnvironment.getApplication();
        ReceivedTransfer.make(app);
    }

    @Test
    public void historyListsTransfersByDateWithDetailsCheckRemoveAndClearAll() {
        // The screen is reached the way a user reaches it, and the intent the dashboard starts is
        // reused to build it.
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        home.findViewById(R.id.txt_history).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(TransferHistoryActivity.class.getName(), open.getComponent().getClassName());

        // visible() attaches the window, so the lists are laid out and their rows exist as child
        // views.
        TransferHistoryActivity history = Robolectric.buildActivity(TransferHistoryActivity.class, open).setup().visible().get();
        RecyclerView days = history.findViewById(R.id.rv_sharing_history);
        Menu toolbarMenu = ((Toolbar) history.findViewById(R.id.toolbar)).getMenu();
        // Waits until both day rows are laid out and the toolbar menu holds the delete item.
        ReceivedTransfer.idleUntil(() -> days.getChildCount() == 2 && toolbarMenu.findItem(R.id.action_delete) != null);
        assertTrue(toolbarMenu.findItem(R.id.action_delete).isVisible());

        // newest day first; that day holds the received transfer (10:15) above the sent one (09:00)
        assertEquals("14-03-2026", text(days.getChildAt(0), R.id.txt_date_header));
        assertEquals("02-01-2026", text(days.getChildAt(1), R.id.txt_date_header));
        RecyclerView today = days.getChildAt(0).findViewById(R.id.rv_transfer_history);
        // The newer day holds two transfers and the older day one, three records in all.
        assertEquals(2, today.getChildCount());
        View received = today.getChildAt(0);
        View sent = today.getChildAt(1);
        assertEquals("Received from", text(received, R.id.txt_sharing_type));
        assertEquals(ReceivedTransfer.SENDER, text(received, R.id.txt_sharing_name));
        // 3 500 000 / 1 048 576 ≈ 3.338, shown as "3.34 MB". The comma is swapped for a point so
        // locales with a decimal comma also pass.
        assertEquals("3.34 MB", text(received, R.id.total_transfer_size).replace(',', '.'));
        assertEquals("Sent to", text(sent, R.id.txt_sharing_type));
        assertEquals("Dan's tablet", text(sent, R.id.txt_sharing_name));

        // check details: one summary row per category, each with its own icon
        received.findViewById(R.id.btn_check_details).performClick();
        RecyclerView categories = received.findViewById(R.id.rv_category);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(View.VISIBLE, received.findViewById(R.id.txt_check_btn).getVisibility());
        // The category list becomes visible only on the click, so it is measured (480 px wide,
        // height unbounded) and laid out here to create all six rows.
        categories.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        categories.layout(0, 0, 480, categories.getMeasuredHeight());
        Map<String, Integer> icons = new HashMap<>();
        icons.put("Contacts", R.drawable.ic_contact);
        icons.put("Call Logs", R.drawable.ic_call_logs);
        icons.put("SMS", R.drawable.ic_sms);
        icons.put("Calender", R.drawable.ic_calendar);
        icons.put("Images", R.drawable.ic_images);
        icons.put("Documents", R.drawable.ic_doc);
        assertEquals(6, categories.getChildCount());
        for (int i = 0; i < categories.getChildCount(); i++) {
            View row = categories.getChildAt(i);
            // Drops a leading count and space, so "2 Images" becomes "Images", the key of the
            // expected icon.
            String name = text(row, R.id.txt_category_item).replaceFirst("^\\d+ ", "");
            Drawable shown = ((ImageView) row.findViewById(R.id.iv_category)).getDrawable();
            // Drawables are compared by constant state, since two drawables loaded from the same
            // resource are different objects.
            assertEquals(name, ContextCompat.getDrawable(app, icons.get(name)).getConstantState(), shown.getConstantState());
        }

        // check opens the received files of that transfer
        received.findViewById(R.id.txt_check_btn).performClick();
        Intent check = shadowOf(history).getNextStartedActivity();
        assertEquals(ReceivedFilesActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(ReceivedTransfer.KEY, check.getStringExtra("key"));
        assertTrue(check.getBooleanExtra("fromTransferHistory", false));

        // remove the sent transfer: asks first, deletes only that one
        sent.findViewById(R.id.btn_remove_sent).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to delete this history?", shadowOf(confirm).getMessage().toString());
        // Three records remain while the dialog is open, so nothing is deleted before confirming.
        assertEquals(3, AppUtils.loadTransferHistory(app).size());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reads the row again on each poll and waits until the newer day holds a single transfer.
        ReceivedTransfer.idleUntil(() -> ((RecyclerView) days.getChildAt(0).findViewById(R.id.rv_transfer_history)).getChildCount() == 1);
        // keys() sorts descending, so the received key comes before the old one, and the sent key
        // is gone.
        assertEquals(List.of(ReceivedTransfer.KEY, ReceivedTransfer.OLD_KEY), keys());

        // toolbar delete clears everything after confirming
        assertTrue(toolbarMenu.findItem(R.id.action_delete).isVisible());
        toolbarMenu.performIdentifierAction(R.id.action_delete, 0);
        AlertDialog clearAll = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to clear all history?", shadowOf(clearAll).getMessage().toString());
        clearAll.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The empty-history view turning visible marks the clear as done; after that the saved
        // history is empty and the day list hidden.
        ReceivedTransfer.idleUntil(() -> history.findViewById(R.id.rv_no_history).getVisibility() == View.VISIBLE);
        assertTrue(AppUtils.loadTransferHistory(app).isEmpty());
        assertFalse(days.isShown());
    }

    /**
     * Collects each record's last-transfer date and sorts them descending as plain strings. The
     * leading day digits decide the order here, since '1' sorts above '0'.
     */
    private List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (TransferDataHistory h : AppUtils.loadTransferHistory(app)) keys.add(h.getLastTransferDate());
        keys.sort((a, b) -> b.compareTo(a));
        return keys;
    }

    /**
     * Text of the TextView with the given id inside a row or a screen.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
