/*
 * Robolectric tests of the share button on the send screen. Each test builds a phone with the
 * helpers statically imported from HostData and SendScreen (phone, grantAll, open, row, await and
 * the size constants) and ticks or unticks categories. It then presses share and checks three
 * things: the FileData list left in TransferManager.fileDataList, the bottom sheet, and the screen
 * started from that sheet. FetchData flags are reset around every test because that static state
 * carries over between tests in the same JVM.
 */
package com.galrifen.elnotia.ui.activities.send;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.evdadex.share.activity.ReceiverShareActivity;
import com.evdadex.share.activity.SenderDeviceActivity;
import com.galrifen.elnotia.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import app.data.loader.DataHelper;
import app.data.loader.FetchData;
import app.transfer.TransferManager;
import app.transfer.TransferSigner;

import com.evdadex.share.models.FileData;

import static com.galrifen.elnotia.ui.activities.send.HostData.*;
import static com.galrifen.elnotia.ui.activities.send.SendScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share prepares the list of the selected files and opens the platform sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SendShareTest {
    /** The app's statics (FetchData) outlive a test in this JVM, as activities here are not destroyed. */
    @org.junit.Before
    @org.junit.After
    public void resetFetchFlags() {
        // Carrying both annotations, this runs before and after every test, so an appsFetching
        // flag left set by one test cannot make the next test's share ask for confirmation.
        app.data.loader.FetchData.resetFlags();
    }


    /**
     * The latest dialog is recorded before the click so the wait passes only on a newly shown
     * sheet. Without this, a sheet left from an earlier step would satisfy the condition at once.
     * The method returns that new sheet.
     */
    private static BottomSheetDialog shareAndWaitForSheet(SendActivity a) {
        Object before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.txt_share).performClick();
        // The condition is handed to await rather than asserted right after the click, and it
        // needs both a different dialog and a BottomSheetDialog.
        await("platform sheet", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        return (BottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void shareListsTheSelectedFilesAndAndroidOpensTheSenderScreen() throws Exception {
        phone();
        grantAll();
        SendActivity a = open();
        // Unticking videos leaves the other categories selected. The expected selected size is
        // therefore the sum of three image, two audio and one document sizes.
        row(a, R.id.rv_category, a.getString(R.string.videos)).findViewById(R.id.cb_selection).performClick(); // untick videos
        await("videos unticked", () -> DataHelper.selectedSize == IMG1 + IMG2 + IMG3 + AUD1 + AUD2 + DOC1);

        BottomSheetDialog sheet = shareAndWaitForSheet(a);
        // The list is the static one that share filled. Names are compared as a set, so the order
        // of entries does not matter.
        ArrayList<FileData> list = TransferManager.fileDataList;
        HashSet<String> names = new HashSet<>();
        for (FileData f : list) names.add(f.getFileName());
        assertEquals(new HashSet<>(java.util.Arrays.asList("a.jpg", "b.jpg", "c.png", "s1.mp3", "s2.mp3", "report.pdf")), names);
        // Total size and time estimate are checked on the first entry only. Its sharing data is
        // JSON whose top-level keys are the selected category names, with Videos absent.
        FileData first = list.get(0);
        assertEquals(IMG1 + IMG2 + IMG3 + AUD1 + AUD2 + DOC1, first.getTotalFileSize());
        assertEquals(DataHelper.estimatedTimeLive.getValue(), first.getEstimateTime());
        Map<?, ?> categories = new Gson().fromJson(first.getSharingData(), Map.class);
        assertEquals(new HashSet<>(java.util.Arrays.asList("Images", "Audio", "Documents")), categories.keySet());

        // The Android choice starts SenderDeviceActivity, leaves TransferSigner.placeholder as
        // "ANDROID_SENDER" and finishes the send screen.
        sheet.findViewById(R.id.btn_android).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SenderDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ANDROID_SENDER", TransferSigner.placeholder);
        assertTrue(a.isFinishing());
    }

    @Test
    public void anotherScanRunningAsksFirstAndIphoneOpensTheReceiverScreenAsIosSender() throws Exception {
        phone();
        grantAll();
        SendActivity a = open();
        // Ticking apps starts an apps scan, so appsFetching is true when share is pressed and a
        // confirmation alert comes before the sheet.
        row(a, R.id.rv_category, a.getString(R.string.apps)).findViewById(R.id.cb_selection).performClick(); // apps scan starts
        assertTrue(FetchData.appsFetching);
        a.findViewById(R.id.txt_share).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.loading_interuption), shadowOf(confirm).getMessage().toString());
        // Confirming lets share go on despite the running scan. The sheet then appears, and its
        // iOS button opens ReceiverShareActivity with the placeholder set to "IOS_SENDER".
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // share anyway
        await("platform sheet", () -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        View iphone = ShadowDialog.getLatestDialog().findViewById(R.id.btn_ios);
        iphone.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ReceiverShareActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("IOS_SENDER", TransferSigner.placeholder);
    }

    @Test
    public void shareWithNothingSelectedSaysSelectFilesFirst() {
        // With no files on the phone, share only shows the toast: no sheet appears and the screen
        // stays open.
        emptyPhone();
        grantAll();
        SendActivity a = open();
        a.findViewById(R.id.txt_share).performClick();
        await("toast", () -> "Select Files First".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertFalse(a.isFinishing());
    }
}
