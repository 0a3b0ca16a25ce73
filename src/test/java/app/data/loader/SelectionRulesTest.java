/*
 * Robolectric tests over the static DataHelper and FetchData state. One test seeds two categories,
 * toggles files, folders and whole categories through the loader tasks, passes each returned size
 * to SelectedSizeConsumer, and recomputes counts and sizes from the ticked files after each step.
 * Another checks the time-estimate text, and the last makes the call-log query and the contacts
 * export fail to see that each failure ends only its own category's scan.
 */
package app.data.loader;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import io.reactivex.rxjava3.core.Completable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the selection, the time estimate and the scans rest on. */
@RunWith(RobolectricTestRunner.class)
public class SelectionRulesTest {
    /** The app's statics (FetchData) outlive a test in this JVM, as activities here are not destroyed. */
    @org.junit.Before
    @org.junit.After
    public void resetFetchFlags() {
        // Running before and after each test keeps flags left by one test, such as a scan still
        // marked as fetching, from reaching the next.
        FetchData.resetFlags();
    }

    final Application app = RuntimeEnvironment.getApplication();

    private static FileData file(String name, long size) {
        FileData f = new FileData();
        f.setFileName(name);
        f.setFilePath("/sdcard/x/" + name);
        f.setTotalSize(size);
        f.setTotalItems(1L);
        f.setSelectedItems(1L);
        f.setSelection(true);
        return f;
    }

    private static FoldersData folder(String name, FileData... files) {
        FoldersData folder = new FoldersData();
        folder.setFolderName(name);
        folder.setFileDataList(new ArrayList<>(java.util.Arrays.asList(files)));
        long size = 0;
        // Folder totals are the sum of its files, so Camera with 1000 and 3000 starts at 4000
        // bytes and two items, all selected.
        for (FileData f : files) size += f.getTotalSize();
        folder.setTotalSize(size);
        folder.setSelectedSize(size);
        folder.setTotalItems(files.length);
        folder.setSelectedItems(files.length);
        folder.setSelection(true);
        return folder;
    }

    /** Every count and size agrees with the files ticked, and the running total with all of them. */
    private static void assertConsistent() {
        // Only file ticks are trusted: a folder must be ticked exactly when one of its files is, a
        // category when any folder has a ticked file, and selectedSize must equal the bytes of all
        // ticked files across categories.
        long all = 0;
        for (CategoryData c : DataHelper.selectedData.values()) {
            long items = 0;
            for (FoldersData f : c.getFolderList()) {
                long n = 0, size = 0;
                for (FileData file : f.getFileDataList()) if (file.isSelection()) { n++; size += file.getTotalSize(); }
                assertEquals(f.getFolderName() + " items", n, f.getSelectedItems());
                assertEquals(f.getFolderName() + " size", size, f.getSelectedSize());
                assertEquals(f.getFolderName() + " ticked", n > 0, f.isSelection());
                items += n;
                all += size;
            }
            assertEquals(c.getCategoryName() + " items", items, c.getSelectedItems());
            assertEquals(c.getCategoryName() + " ticked", items > 0, c.isSelection());
        }
        assertEquals("selected size", all, DataHelper.selectedSize);
    }

    private static void apply(Long size) {
        // Idling the main looper lets anything the consumer queued on it run before the next check
        // reads DataHelper.
        SelectedSizeConsumer.instance.accept(size);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectingAndClearingAtCategoryFolderAndFileLevelKeepsCountsAndSizesConsistent() {
        CategoryData images = new CategoryData();
        images.setCategoryName("Images");
        images.getFolderList().add(folder("Camera", file("a.jpg", 1000), file("b.jpg", 3000)));
        images.getFolderList().add(folder("Pictures", file("c.png", 2000)));
        images.setTotalItems(3L);
        images.setSelectedItems(3L);
        images.setTotalSize(6000);
        images.setSelection(true);
        CategoryData audio = new CategoryData();
        audio.setCategoryName("Audio");
        audio.getFolderList().add(folder("Music", file("s.mp3", 4000)));
        audio.setTotalItems(1L);
        audio.setSelectedItems(1L);
        audio.setTotalSize(4000);
        audio.setSelection(true);
        LinkedHashMap<String, CategoryData> map = new LinkedHashMap<>();
        map.put("Images", images);
        map.put("Audio", audio);
        // Starts with 3 image files of 6000 bytes and 1 audio file of 4000 bytes, so the selected
        // size is 10000.
        DataHelper.setDataList(map, 0L);
        DataHelper.setSelectedSize(10000);
        assertConsistent();

        // Selected size after each step: 9000, 6000, 9000, 10000, 6000 with Audio off, 4000 after
        // c.png, 0, then 6000 with Images alone on again.
        apply(new SelectFileTask("Images", 0, 0, false, app).call());     // a.jpg off
        assertConsistent();
        apply(new FileLoadTask("Images", 0, false, app).call());          // Camera off
        assertConsistent();
        apply(new SelectFileTask("Images", 0, 1, true, app).call());      // b.jpg back on
        assertConsistent();
        apply(new FileLoadTask("Images", 0, true, app).call());           // Camera on
        assertConsistent();
        apply(new SharingStatusLoader("Audio", false, app).call());       // Audio off
        assertConsistent();
        apply(new SelectFileTask("Images", 1, 0, false, app).call());     // c.png off: Pictures empties
        assertConsistent();
        apply(new SharingStatusLoader("Images", false, app).call());      // Images off
        assertConsistent();
        assertEquals(0L, DataHelper.selectedSize);
        apply(new SharingStatusLoader("Images", true, app).call());       // Images on again
        assertConsistent();
        assertEquals(6000L, DataHelper.selectedSize);
        // 6000 / 1024 = 5.859 KB, written to two places as 5.86 KB, before the total size text.
        assertEquals("5.86 KB / " + DataHelper.totalSizeLive.getValue(), DataHelper.selectionSummaryLive.getValue());
    }

    @Test
    public void estimatedTimeCountsFourMegabytesPerSecond() {
        // One second of transfer is 4 * 1024 * 1000 = 4,096,000 bytes.
        long second = 4L * 1024 * 1000;
        // Zero, negative and just under one second's bytes all give 0 Sec; 3723 seconds is 1 hr 2
        // Min 3 Sec, and once hours show, zero minutes and seconds are still written.
        String[][] cases = {{"0", "0 Sec"}, {"-5", "0 Sec"}, {String.valueOf(second - 1), "0 Sec"}, {String.valueOf(second * 61), "1 Min 1 Sec"},
                {String.valueOf(second * 3600), "1 hr 0 Min 0 Sec"}, {String.valueOf(second * 3723), "1 hr 2 Min 3 Sec"}};
        for (String[] c : cases) {
            DataHelper.updateEstimatedTime(Long.parseLong(c[0]));
            assertEquals(c[0], c[1], DataHelper.estimatedTimeLive.getValue());
        }
    }

    /** A call-log provider that fails, as a provider can on a phone. */
    public static class FailingProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Any query on the registered authority throws, as a denied permission would; the other
         * methods do nothing.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { throw new SecurityException("denied"); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void awaitMain(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Polls every 5 ms and fails after 10 seconds; the looper is idled between checks because
        // results observed on the main thread, as the contacts export's are, run only when
        // Robolectric's main looper is idled.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aFailedScanEndsItsOwnCategoryAndLeavesTheOthersRunning() throws Exception {
        FetchData.resetFlags();
        FetchData.imagesFetching = true; // the image scan is still running meanwhile
        // Registered under the call-log authority, so the call-log scan's query reaches
        // FailingProvider.
        Robolectric.setupContentProvider(FailingProvider.class, "call_log");
        FetchData.fetchCallLogs(app);
        assertTrue(FetchData.callLogsFetching);
        awaitMain(() -> FetchData.callLogsDone);
        // Done is set and fetching cleared even though the query threw.
        assertFalse(FetchData.callLogsFetching);

        // the contacts export fails when its folder can't be listed
        File storage = FetchData.storageDir;
        // The original directory is restored right after the wait and before the asserts, so later
        // tests see it again.
        FetchData.storageDir = new File(app.getCacheDir(), "missing");
        FetchData.contactsFetching = true;
        CategoryData contacts = new CategoryData();
        // The export runs on the io scheduler and its outcome is observed on the main thread:
        // success reaches CategoryLoadedRunnable, an error FetchErrorConsumer.
        Completable.fromAction(new ContactsExporter(app, contacts))
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CategoryLoadedRunnable(contacts), FetchErrorConsumer.instance);
        awaitMain(() -> FetchData.contactsDone);
        FetchData.storageDir = storage;
        assertFalse(FetchData.contactsFetching);

        // The image flag set earlier is untouched and no other category is marked done, so each
        // failure ended only its own scan.
        assertTrue(FetchData.imagesFetching);
        assertFalse(FetchData.imagesDone || FetchData.appsDone || FetchData.smsDone || FetchData.calendarDone || FetchData.videosDone);
    }
}
