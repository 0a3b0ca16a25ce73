/*
 * Saves four transfer histories through AppUtils.saveTransferHistory, each keyed by its own
 * timestamp, then loads them into a TransferHistoryModel. The test checks that the model groups
 * entries by calendar day, orders days newest first and orders entries within a day newest first.
 * It waits through ReceivedTransfer.idleUntil until the date keys are set before reading either
 * LiveData.
 */
package app.gallery.viewmodel;

import android.app.Application;

import com.evdadex.share.models.TransferDataHistory;
import com.evdadex.share.models.TransferFileData;
import com.galrifen.elnotia.ui.activities.ReceivedTransfer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resources.AppUtils;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TransferHistoryModelTest {

    /**
     * Stores one history whose single entry, device label and last date all carry key, with share
     * type 2, so each saved record can be told apart by its timestamp.
     */
    private static void store(Application app, String key) {
        TransferFileData data = new TransferFileData();
        data.setTransferDate(key);
        data.setShareType(2);
        TransferDataHistory history = new TransferDataHistory();
        history.setDeviceName("peer " + key);
        history.setLastTransferDate(key);
        HashMap<String, ArrayList<TransferFileData>> map = new HashMap<>();
        map.put(key, new ArrayList<>(List.of(data)));
        history.setListMap(map);
        AppUtils.saveTransferHistory(app, history, key);
    }

    @Test
    public void historyGroupsTransfersByCalendarDayNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // Two keys fall on 02-01-2026 and are stored older first, so the expected 17:45-then-08:00
        // order shows the model sorts within a day rather than keeping insertion order.
        for (String key : new String[]{"31-12-2025 23:59:59", "02-01-2026 08:00:00", "14-03-2025 10:00:00", "02-01-2026 17:45:00"}) {
            store(app, key);
        }
        TransferHistoryModel model = new TransferHistoryModel();
        model.loadLocalHistory(app);
        ReceivedTransfer.idleUntil(() -> model.getDateKeys().getValue() != null);

        // by date, not by the text (which would put 31-12-2025 first)
        assertEquals(List.of("02-01-2026", "31-12-2025", "14-03-2025"), model.getDateKeys().getValue());
        List<String> sameDay = new ArrayList<>();
        for (TransferFileData data : model.getHistoryMap().getValue().get("02-01-2026")) sameDay.add(data.getTransferDate());
        assertEquals(List.of("02-01-2026 17:45:00", "02-01-2026 08:00:00"), sameDay);
        assertEquals(1, model.getHistoryMap().getValue().get("31-12-2025").size());
    }
}
