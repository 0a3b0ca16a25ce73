/*
 * Checks what SendActivity's category rows show after scanning the HostData phone: counts, sizes,
 * export files and the overall total. The four media categories are scanned by SendScreen.open;
 * the others are started by ticking their rows and awaited through FetchData's done-flags. Exports
 * are found as files in FetchData.storageDir by name prefix and read back to check their contents.
 * The other two tests break or extend the phone's rows before opening, to check a failed scan and
 * which category a file falls into.
 */
package com.galrifen.elnotia.ui.activities.send;

import android.view.View;

import com.evdadex.share.util.FileUtils;
import com.galrifen.elnotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.data.loader.FetchData;

import static com.galrifen.elnotia.ui.activities.send.HostData.*;
import static com.galrifen.elnotia.ui.activities.send.SendScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** SendActivity scans each category of the phone and shows its count and size on its row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class SendScanTest {
    /** The app's statics (FetchData) outlive a test in this JVM, as activities here are not destroyed. */
    @org.junit.Before
    @org.junit.After
    public void resetFetchFlags() {
        app.data.loader.FetchData.resetFlags();
    }


    /**
     * Finds the category row by its title string resource and reads its detail line of count and
     * size.
     */
    private static String detail(SendActivity a, int title) {
        return text(row(a, R.id.rv_category, a.getString(title)), R.id.txt_cateogry_detail);
    }

    /**
     * Requires exactly one file with the prefix; the prefix is the assert message, so a failure
     * names the export.
     */
    private static File export(String prefix) {
        File[] found = FetchData.storageDir.listFiles((dir, name) -> name.startsWith(prefix));
        assertEquals(prefix, 1, found.length);
        return found[0];
    }

    @Test
    public void eachCategoryRowShowsWhatTheScanFound() throws Exception {
        phone();
        grantAll();
        SendActivity a = open();

        // Reads as selected/found; after the first scans every found item is selected, so 3/3 for
        // a.jpg, b.jpg and c.png.
        assertEquals("3/3 items, " + FileUtils.formatFileSize(IMG1 + IMG2 + IMG3), detail(a, R.string.images));
        assertEquals("1/1 item, " + FileUtils.formatFileSize(VID1), detail(a, R.string.videos));
        assertEquals("2/2 items, " + FileUtils.formatFileSize(AUD1 + AUD2), detail(a, R.string.audio));
        assertEquals("1/1 item, " + FileUtils.formatFileSize(DOC1), detail(a, R.string.documents));

        // the other categories are scanned when their row is ticked
        for (int title : new int[]{R.string.apps, R.string.contacts, R.string.sms, R.string.call_logs_title, R.string.calendar, R.string.other}) {
            View row = row(a, R.id.rv_category, a.getString(title));
            // Before its scan a row shows its reload button.
            assertEquals(View.VISIBLE, row.findViewById(R.id.btn_reload).getVisibility());
            row.findViewById(R.id.cb_selection).performClick();
        }
        await("other scans", () -> FetchData.appsDone && FetchData.contactsDone && FetchData.smsDone && FetchData.callLogsDone
                && FetchData.calendarDone && FetchData.otherDone);

        // HostData's provider records the thread of its last query, here the messages export.
        assertNotSame("the messages export runs off the main thread", Thread.currentThread(), HostData.sms.queriedOn);
        long ownApk = new File(a.getApplicationInfo().publicSourceDir).length(); // this app is installed too
        // Two apps, the installed Notes and this app, with both APK sizes added.
        assertEquals("2/2 items, " + FileUtils.formatFileSize(APK + ownApk), detail(a, R.string.apps));
        // Contacts become one vCard file, counted as one item of that file's size.
        File vcf = export("Contacts_");
        String cards = new String(Files.readAllBytes(vcf.toPath()), StandardCharsets.UTF_8);
        assertTrue(cards, cards.contains("FN:Ann") && cards.contains("FN:Bob"));
        assertEquals("1/1 item, " + FileUtils.formatFileSize(vcf.length()), detail(a, R.string.contacts));
        File sms = export("Messages");
        String messages = new String(Files.readAllBytes(sms.toPath()), StandardCharsets.UTF_8);
        assertTrue(messages, messages.contains("Hi") && messages.contains("Yo"));
        assertEquals("1/1 item, " + FileUtils.formatFileSize(sms.length()), detail(a, R.string.sms));
        File calls = export("CallLogs");
        String log = new String(Files.readAllBytes(calls.toPath()), StandardCharsets.UTF_8);
        // The second call has type 2, which the export must write as OUTGOING.
        assertTrue(log, log.contains("5551") && log.contains("OUTGOING"));
        assertEquals("1/1 item, " + FileUtils.formatFileSize(calls.length()), detail(a, R.string.call_logs_title));
        File calendar = export("Calendar");
        assertTrue(new String(Files.readAllBytes(calendar.toPath()), StandardCharsets.UTF_8).contains("Dentist"));
        assertEquals("1/1 item, " + FileUtils.formatFileSize(calendar.length()), detail(a, R.string.calendar));
        View others = row(a, R.id.rv_category, a.getString(R.string.other));
        // The phone's only media_type 0 row is the PDF, which goes to Documents, so Others finds
        // nothing.
        assertEquals("0/0 items, 0 Bytes", text(others, R.id.txt_cateogry_detail));
        // The progress bar is hidden once the scan has ended.
        assertEquals(View.GONE, others.findViewById(R.id.progressbar).getVisibility());

        // Each category was ticked, so everything is selected and the summary shows the same size
        // twice.
        long total = IMG1 + IMG2 + IMG3 + VID1 + AUD1 + AUD2 + DOC1 + APK + ownApk + vcf.length() + sms.length() + calls.length() + calendar.length();
        assertEquals(FileUtils.formatFileSize(total) + " / " + FileUtils.formatFileSize(total), text(a, R.id.txt_total_data_selected));
    }

    /** A failed images scan is logged and still ends (open() waits for it). */
    @Test
    public void aFailedImagesScanIsLoggedAndEnds() throws Exception {
        phone();
        // With the table renamed, every media query fails for want of the files table.
        media.db.execSQL("ALTER TABLE files RENAME TO gone");
        grantAll();
        // open() only returns once imagesDone is set, so returning shows the failed scan still
        // ends instead of timing out after 10 s.
        open();

        assertTrue(ShadowLog.getLogsForTag("FetchData").stream().anyMatch(log -> log.msg.startsWith("Images Error ")));
    }

    /** Each file is in one category: a text file and a spreadsheet are Others, not Documents. */
    @Test
    public void documentsLeftToOthersAreNotCountedAsDocuments() throws Exception {
        phone();
        // A media_type 0 row that is not the PDF, like the spreadsheet below.
        mediaRow(file("Documents/notes.txt", 300), 0, "mime_type", "text/plain");
        mediaRow(file("Documents/sheet.xlsx", 500), 0, "mime_type", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        grantAll();
        SendActivity a = open();
        row(a, R.id.rv_category, a.getString(R.string.other)).findViewById(R.id.cb_selection).performClick();
        await("others scan", () -> FetchData.otherDone);

        assertEquals("1/1 item, " + FileUtils.formatFileSize(DOC1), detail(a, R.string.documents));
        // The two files add to 300 + 500 = 800 bytes, and the PDF alone stays in Documents.
        assertEquals("2/2 items, " + FileUtils.formatFileSize(800), detail(a, R.string.other));
    }
}
