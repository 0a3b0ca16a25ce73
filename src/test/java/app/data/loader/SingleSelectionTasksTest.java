/*
 * Drives the selection callables and tasks directly against a two-folder Images category held in
 * DataHelper.categoryDataLive. After each step it checks that FetchLauncher.totalBytes, the
 * category's single-selected size and count, the summed folder figures and the flagged files all
 * agree. setUp rebuilds the fixture and zeroes totalBytes before each test, because both are
 * static state that outlives a test. Each check first idles the main looper, so work the tasks
 * queued on the main thread has run before the figures are read.
 */
package app.data.loader;

import android.os.Looper;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-sharing selection tasks of FetchLauncher keep file, folder, category and global figures in step. */
@RunWith(RobolectricTestRunner.class)
public class SingleSelectionTasksTest {
    private CategoryData images;
    private FoldersData camera, trip;

    /**
     * Builds one file inside folder and raises the folder's item count and byte size by hand, so
     * folder totals match the file list: camera ends at 2 items and 3000 bytes, trip at 1 item and
     * 4000 bytes.
     */
    private static FileData file(FoldersData folder, String name, long size, String day) {
        FileData f = new FileData();
        f.setFileName(name);
        f.setFilePath(folder.getFolderPath() + "/" + name);
        f.setTotalSize(size);
        f.setTotalItems(1L);
        f.setCreationDate(day);
        folder.getFileDataList().add(f);
        folder.setTotalItems(folder.getTotalItems() + 1);
        folder.setTotalSize(folder.getTotalSize() + size);
        return f;
    }

    @Before
    public void setUp() {
        images = new CategoryData();
        images.setCategoryName("Images");
        camera = new FoldersData("Camera", "/sdcard/DCIM/Camera", new ArrayList<>(), 0);
        trip = new FoldersData("Trip", "/sdcard/Pictures/Trip", new ArrayList<>(), 1);
        // a.jpg and c.jpg share 01-05-2026 and b.jpg alone is on 02-05-2026; the date test relies
        // on that split.
        file(camera, "a.jpg", 1000, "01-05-2026");
        file(camera, "b.jpg", 2000, "02-05-2026");
        file(trip, "c.jpg", 4000, "01-05-2026");
        images.getFolderList().add(camera);
        images.getFolderList().add(trip);
        HashMap<String, CategoryData> map = new HashMap<>();
        map.put("Images", images);
        DataHelper.categoryDataLive.setValue(map);
        FetchLauncher.totalBytes = 0L;
    }

    /**
     * Checks the same bytes and items at four levels. A file counted by both a folder step and a
     * file step would show as a mismatch between the folder sums and the flagged-file sums.
     */
    private void assertSelected(long bytes, long items) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(bytes, FetchLauncher.totalBytes);
        assertEquals(bytes, images.getSingleSelectedSize());
        assertEquals(items, images.getSingleSelectedItems());
        long folderBytes = 0, folderItems = 0, fileBytes = 0, fileItems = 0;
        for (FoldersData folder : images.getFolderList()) {
            folderBytes += folder.getSingleSelectedSize();
            folderItems += folder.getSingleSelectedItems();
            for (FileData f : folder.getFileDataList()) {
                if (f.isSingleSelection()) {
                    fileBytes += f.getTotalSize();
                    fileItems++;
                }
            }
        }
        assertEquals(bytes, folderBytes);
        assertEquals(items, folderItems);
        assertEquals(bytes, fileBytes);
        assertEquals(items, fileItems);
    }

    @Test
    public void folderSelectedAfterOneOfItsFilesCountsEachFileOnce() throws Exception {
        // Selecting a.jpg and then its whole folder must give 3000 bytes (1000 + 2000), not 4000,
        // so the folder step may not add an already selected file again.
        new SelectSingleFileCallable(true, "Images", camera.getFileDataList().get(0)).call();
        assertSelected(1000, 1);
        new SelectFolderTask(true, "Images", camera.getFolderPath()).call();
        assertSelected(3000, 2);
        assertTrue(camera.isSingleSelection());
        // a file cleared inside a selected folder, then the folder cleared
        new SelectSingleFileCallable(false, "Images", camera.getFileDataList().get(1)).call();
        assertSelected(1000, 1);
        assertFalse(camera.isSingleSelection());
        new SelectFolderTask(false, "Images", camera.getFolderPath()).call();
        assertSelected(0, 0);
    }

    @Test
    public void dateAndAllSelectionsAddUpAndCancelResetsEverything() throws Exception {
        // The date 01-05-2026 picks a.jpg and c.jpg, giving 1000 + 4000 = 5000 bytes over 2 items;
        // trip is then fully selected while camera is not.
        new SelectionUpdateCallable(true, "Images", "01-05-2026").call();
        assertSelected(5000, 2);
        assertTrue(trip.isSingleSelection());
        assertFalse(camera.isSingleSelection());
        // Select-all adds only b.jpg's 2000 bytes, giving 7000 over 3, and clearing 02-05-2026
        // takes those same 2000 off again.
        new SelectAllFilesCallable(true, "Images").call();
        assertSelected(7000, 3);
        new SelectionUpdateCallable(false, "Images", "02-05-2026").call();
        assertSelected(5000, 2);
        // the cancel-selection button
        ResetSelectionTask.instance.call();
        assertSelected(0, 0);
    }
}
