/*
 * Tests the dashboard on a simulated phone. It covers back handling with the drawer, the storage
 * summary, each overflow-menu entry, the feedback and rating dialogs, the FAQ screen and its query
 * mail, the one-time new-feature dialog, the single-sharing promo and the "Sharing-initialized"
 * broadcast. Before each test, phone() prepares external storage, sets the all-files-access app-op
 * to ignored and starts the engine services. home() then builds the dashboard and drains the main
 * looper. Started intents are taken one at a time with next(), so each check consumes the intent
 * it expects, and null means nothing was started.
 */
package com.galrifen.elnotia.ui.activities.dashboard;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.app.usage.StorageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.NotificationActivity;
import com.galrifen.elnotia.ui.activities.send.SendActivity;
import com.galrifen.elnotia.webview.FAQActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.UUID;

import app.data.loader.DataHelper;
import app.handler.EngineHandler;
import engine.app.ui.AboutUsActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back (drawer first), storage summary, overflow menu, FAQ, dialogs and the "Sharing-initialized" broadcast. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {
    /**
     * The only recipient mailIn accepts for the feedback mail.
     */
    private static final String FEEDBACK_ADDRESS = "apps@vendor.example";
    private Application app;

    @Before
    public void phone() {
        ShadowEnvironment.addExternalDir("sdcard");
        app = RuntimeEnvironment.getApplication();
        // MODE_IGNORED for MANAGE_EXTERNAL_STORAGE leaves the app without all-files access in
        // every test.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        new EngineHandler(app).initServices(() -> { }); // the app's config, as the splash loads it
    }

    /**
     * setup() brings the activity to resumed; the extra idle then runs the work it posted before
     * the test looks at the screen.
     */
    private DashboardActivity home() {
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Pops the next intent the dashboard started, or null when none is left.
     */
    private static Intent next(DashboardActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Opens the overflow popup from the menu icon and clicks the item with the given id inside it.
     * It also checks that the click dismisses the popup.
     */
    private static void menuItem(DashboardActivity home, int id) {
        home.findViewById(R.id.img_menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenLeavesTheApp() {
        DashboardActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false); // the user swipes the drawer in
        home.onBackPressed();
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Stops as soon as the drawer reports closed, giving up after 100 frames of 16 ms; the
        // assertion below fails if the drawer is still open.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); // the drawer slides out as frames are drawn
            home.getWindow().getDecorView().draw(screen);
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back only closed the drawer; the second back finishes the activity.
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void storageSummaryComesFromTheDeviceStorage() {
        // With 64 GiB total and 20 GiB free, used is 64 − 20 = 44 GiB. Each value shows two
        // decimals and its unit, the bar's max is the total in GB, and its progress is the free
        // space.
        long gib = 1024L * 1024 * 1024;
        DashboardActivity home = homeWithStorage(20 * gib, 64 * gib); // internal storage: 64 GiB, 20 GiB free
        assertEquals("64.00 GB", text(home, R.id.totalSpaceCount) + " " + text(home, R.id.totalSpaceSize));
        assertEquals("20.00 GB", text(home, R.id.freeSpaceCount) + " " + text(home, R.id.freeSpaceSize));
        assertEquals("44.00 GB", text(home, R.id.usedSpaceCount) + " " + text(home, R.id.usedSpaceSize));
        SeekBar bar = home.findViewById(R.id.seek_storage);
        assertEquals(64, bar.getMax());
        assertEquals(20, bar.getProgress());

        home = homeWithStorage(gib / 2, 64 * gib); // almost full: the bar is in whole GB, not MB
        // Half a GiB reads as 512.00 MB and used as 64 − 0.5 = 63.50 GB. The bar counts whole GB,
        // so 0.5 GB free gives progress 0.
        assertEquals("512.00 MB", text(home, R.id.freeSpaceCount) + " " + text(home, R.id.freeSpaceSize));
        assertEquals("63.50 GB", text(home, R.id.usedSpaceCount) + " " + text(home, R.id.usedSpaceSize));
        bar = home.findViewById(R.id.seek_storage);
        assertEquals(64, bar.getMax());
        assertEquals(0, bar.getProgress());
    }

    /**
     * The controller is created without setup, so its context can take the stubs before onCreate
     * reads storage. The volume list is reset to one primary emulated volume, and the stats
     * service is given that volume's free and total bytes.
     */
    private static DashboardActivity homeWithStorage(long free, long total) {
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class);
        Context phone = controller.get();
        StorageVolume internal = new StorageVolumeBuilder("emulated", new File("/storage/emulated/0"),
                "Internal shared storage", Process.myUserHandle(), "mounted").setIsPrimary(true).build();
        shadowOf(phone.getSystemService(StorageManager.class)).resetStorageVolumeList();
        shadowOf(phone.getSystemService(StorageManager.class)).addStorageVolume(internal);
        // A volume with no UUID is keyed by StorageManager.UUID_DEFAULT, so the stats are stored
        // under that key.
        UUID device = internal.getUuid() == null ? StorageManager.UUID_DEFAULT : UUID.fromString(internal.getUuid());
        shadowOf(phone.getSystemService(StorageStatsManager.class)).setStorageDeviceFreeAndTotalBytes(device, free, total);
        // setup() runs only after the stubs, so the summary is computed from them.
        return controller.setup().get();
    }

    private static String text(DashboardActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * Each menuItem call is followed by next(), so exactly one intent is checked per entry, in the
     * order they were started.
     */
    @Test
    public void overflowMenuOpensPendingImportsMoreAppsShareAndAbout() {
        DashboardActivity home = home();
        menuItem(home, R.id.ll_pending_import);
        Intent pending = next(home);
        assertEquals(NotificationActivity.class.getName(), pending.getComponent().getClassName());
        // The pending-import entry opens the notification screen with from_pending_import set to
        // true.
        assertTrue(pending.getBooleanExtra("from_pending_import", false));

        menuItem(home, R.id.ll_free_apps);
        Intent more = next(home);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galrifen.phoneswitch", more.getDataString());

        menuItem(home, R.id.ll_share_app);
        Intent chooser = next(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share entry wraps an ACTION_SEND in a chooser, and the app's store link ends its
        // text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.galrifen.elnotia"));

        menuItem(home, R.id.ll_about_us);
        Intent about = next(home);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the started intent, and its back icon finishes it.
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) aboutUs.findViewById(R.id.tv_version)).getText().toString());
        aboutUs.findViewById(R.id.iv_back).performClick();
        assertTrue(aboutUs.isFinishing());
    }

    /**
     * Accepts the mail either wrapped in a chooser or started directly. It checks the action, the
     * single recipient and the subject, then returns the mail for text checks.
     */
    private static Intent mailIn(Intent started) {
        Intent mail = Intent.ACTION_CHOOSER.equals(started.getAction()) ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{FEEDBACK_ADDRESS}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("FeedBack", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        return mail;
    }

    @Test
    public void feedbackAndRateDialogsEndInTheMailAndTheStorePage() {
        DashboardActivity home = home();
        menuItem(home, R.id.ll_feedback);
        Dialog feedback = ShadowDialog.getLatestDialog();
        feedback.findViewById(R.id.btn_send).performClick(); // nothing written yet
        assertTrue(feedback.isShowing());
        assertNull(next(home));
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The history screen is empty");
        // Once text is present, send dismisses the dialog and starts a mail whose body begins with
        // that text.
        feedback.findViewById(R.id.btn_send).performClick();
        assertFalse(feedback.isShowing());
        assertTrue(mailIn(next(home)).getStringExtra(Intent.EXTRA_TEXT).startsWith("The history screen is empty"));

        menuItem(home, R.id.ll_rate_us);
        Dialog rate = ShadowDialog.getLatestDialog();
        View submit = rate.findViewById(R.id.btn_rate_submit);
        // Submit stays disabled until a rating is set; a five-star rating enables it, and
        // submitting opens the store page.
        assertFalse(submit.isEnabled());
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(5f);
        assertTrue(submit.isEnabled());
        submit.performClick();
        Intent store = next(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galrifen.elnotia", store.getDataString());
    }

    @Test
    public void faqRowsToggleAndSendQueryBringsTheFeedbackMailOnReturn() {
        // The controller is kept so the dashboard can be paused and resumed after the FAQ screen
        // finishes.
        ActivityController<DashboardActivity> controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        DashboardActivity home = controller.get();
        home.findViewById(R.id.cardview_faq_click).performClick();
        Intent faqIntent = next(home);
        assertEquals(FAQActivity.class.getName(), faqIntent.getComponent().getClassName());

        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, faqIntent).setup().get();
        // Rows and answers 1 to 12 are looked up by resource name. Every answer starts hidden, and
        // each click on its row toggles it.
        for (int n = 1; n <= 12; n++) {
            View row = faq.findViewById(id(faq, "rl_text_que_" + n));
            View answer = faq.findViewById(id(faq, "txt_ans_" + n));
            assertEquals("answer " + n, View.GONE, answer.getVisibility());
            row.performClick();
            assertEquals("answer " + n, View.VISIBLE, answer.getVisibility());
            row.performClick();
            assertEquals("answer " + n, View.GONE, answer.getVisibility());
        }
        // Sending a query finishes the FAQ screen; the dashboard starts the mail only on its next
        // resume.
        faq.findViewById(R.id.txt_send_data).performClick();
        assertTrue(faq.isFinishing());

        controller.pause().resume(); // back on the dashboard
        Intent mail = mailIn(next(home));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(home.getString(R.string.app_name)));
        controller.pause().resume(); // the query is sent once
        assertNull(next(home));
    }

    /**
     * Resolves a view id from its resource name in the app package; getIdentifier returns 0 when
     * no such name exists.
     */
    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    @Test
    public void newFeatureDialogShowsOnceAndSharesCopiesAndOpensTheLink() {
        DashboardActivity home = home();
        // The dialog is already showing after home(), before anything is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.share_link_btn).performClick();
        Intent share = next(home);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String link = "https://apps.apple.com/in/app/example-app/id0000000000";
        assertEquals(link, ((TextView) dialog.findViewById(R.id.txt_app_link)).getText().toString());
        // The share chooser's text ends with the same link the dialog shows.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
        dialog.findViewById(R.id.img_copy).performClick();
        // The copy icon puts the link on the clipboard as the first clip item and shows a toast.
        assertEquals(link, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.txt_app_link).performClick();
        // Tapping the link text starts an intent whose data is the link.
        assertEquals(link, next(home).getDataString());
        dialog.findViewById(R.id.ic_cross).performClick();
        assertFalse(dialog.isShowing());

        // Clears the recorded dialogs, so a null latest dialog for the second dashboard proves the
        // dialog was not shown again.
        ShadowDialog.reset();
        home();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void singleSharingPromoOpensTheStorePage() {
        DashboardActivity home = home();
        home.findViewById(R.id.txt_single_sharing).performClick();
        // The promo is an AppCompat AlertDialog; after its positive button is clicked and the
        // looper idles, a store page is started.
        AlertDialog promo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = next(home);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void sharingInitializedOpensTheTransferScreenInItsMode() {
        DashboardActivity home = home();
        // Each row maps a SharingType extra to the value expected on DataHelper.intLive: "Send" to
        // 1, "Resume" to 0 and "Receiving" to 2.
        String[][] cases = {{"Send", "1"}, {"Resume", "0"}, {"Receiving", "2"}};
        for (String[] c : cases) {
            LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("Sharing-initialized").putExtra("SharingType", c[0]));
            // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
            // has run only after this idle.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[0], Integer.valueOf(c[1]), DataHelper.intLive.getValue());
            // Every mode opens SendActivity; next() consumes that intent, so the following case
            // sees only its own.
            assertEquals(SendActivity.class.getName(), next(home).getComponent().getClassName());
        }
    }
}
