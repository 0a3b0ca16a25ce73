/*
 * Checks that TransferManager.categoryLive delivers each category's progress even when two updates
 * from a worker thread land before the main looper runs. The test installs a two-category map and
 * observes categoryLive forever. It calls updateFileProgress twice on a plain thread, joins that
 * thread and only then idles the looper, so both values are pending together and each must still
 * reach the observer.
 */
package app.transfer;

import android.os.Looper;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The per-category progress the transfer screens show (SendActivity modes 1 and 2) comes from
 * TransferManager.categoryLive; the transfer threads update it faster than the main thread runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryProgressTest {

    @Test
    public void aCategoryFinishedRightBeforeTheNextStartsStillReaches100() throws Exception {
        // A LinkedHashMap keeps Documents ahead of Audio in iteration order.
        LinkedHashMap<String, CategoryData> map = new LinkedHashMap<>();
        map.put("Documents", category("Documents", 20000));
        map.put("Audio", category("Audio", 300000));
        // appContext and the category map are static on TransferManager, and both are set before
        // any update is made.
        TransferManager.appContext = RuntimeEnvironment.getApplication();
        TransferManager.setCategoryMap(map);
        List<String> shown = new ArrayList<>();
        // Each delivered value is recorded as name=progress, so a dropped Documents update shows
        // as a missing "Documents=100" entry.
        TransferManager.INSTANCE.categoryLive.observeForever(c -> shown.add(c.getCategoryName() + "=" + c.getCurrentProgress()));

        // the document's last bytes and the song's first, both before the main thread runs again
        Thread transfer = new Thread(() -> {
            // Documents gets all 20000 of its bytes and Audio 30000 of its 300000. That is 100 and
            // 10 percent, the same values passed as the second argument.
            TransferManager.INSTANCE.updateFileProgress(item("Documents", 20000), 100, false);
            TransferManager.INSTANCE.updateFileProgress(item("Audio", 30000), 10, false);
        });
        transfer.start();
        // join makes both updates complete before the looper idles, which is the case under test.
        transfer.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown.toString(), shown.contains("Documents=100"));
        assertTrue(shown.toString(), shown.contains("Audio=10"));
    }

    /**
     * One file in one folder, with the same size set at the file, folder and category levels, so
     * the category's total equals its single file.
     */
    private static CategoryData category(String name, long size) {
        FileData file = new FileData(name + ".bin", "/sdcard/" + name + ".bin", null, -1, name, "", false, "", false);
        file.setTotalSize(size);
        FoldersData folder = new FoldersData(name, "/sdcard", new ArrayList<>(Collections.singletonList(file)), -1);
        folder.setTotalSize(size);
        CategoryData category = new CategoryData(name, new ArrayList<>(Collections.singletonList(folder)), false, false);
        category.setTotalSize(size);
        return category;
    }

    /** The transfer item as the protocol updates it: bytes so far (times 100) of file 0 in folder 0. */
    private static com.evdadex.share.models.FileData item(String category, long bytes) {
        // Positions 0 and 0 point at the single folder and file that category() builds.
        com.evdadex.share.models.FileData item = new com.evdadex.share.models.FileData();
        item.setCategoryData(category);
        item.setSelectedFolderPosition(0);
        item.setSelectedFilePosition(0);
        item.setFileTransfer(bytes * 100);
        return item;
    }
}
