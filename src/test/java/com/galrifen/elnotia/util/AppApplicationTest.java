/*
 * One Robolectric test of app start. It writes two JSON transfer histories into the
 * "prefs_local_share_transfer" file and runs onCreate again. It then checks that the file is
 * emptied and both entries come back from AppUtils.loadTransferHistory. It also checks that
 * PrefKeys.prefs writes into the "PhoneSwitch" file.
 */
package com.galrifen.elnotia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdadex.share.models.TransferDataHistory;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.data.loader.PrefKeys;
import app.resources.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app start moves the transfer histories left in the old prefs file into the history store. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    /**
     * Builds one history as Gson JSON, the form the old file holds under each key. Only device
     * name and last transfer date are set, and those are the fields compared later.
     */
    private static String history(String device, String date) {
        TransferDataHistory h = new TransferDataHistory();
        h.setDeviceName(device);
        h.setLastTransferDate(date);
        return new Gson().toJson(h);
    }

    @Test
    public void startMovesOldHistoriesIntoTheStoreAndEmptiesTheOldFile() {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        SharedPreferences old = app.getSharedPreferences("prefs_local_share_transfer", Context.MODE_PRIVATE);
        // commit, unlike apply, writes synchronously, so both values are stored before onCreate
        // reads the file.
        old.edit().putString("a", history("Pixel of Ann", "01-02-2024 10:00:00"))
                .putString("b", history("Galaxy of Bo", "03-04-2024 11:30:00")).commit();

        app.onCreate(); // the process starts again with the old file in place

        assertTrue(old.getAll().isEmpty());
        List<String> devices = new ArrayList<>();
        for (TransferDataHistory h : AppUtils.loadTransferHistory(app)) {
            // Each entry is flattened to "device@date" so name and date are matched as a pair. The
            // whole list serves as the failure message.
            devices.add(h.getDeviceName() + "@" + h.getLastTransferDate());
        }
        assertTrue(devices.toString(), devices.contains("Pixel of Ann@01-02-2024 10:00:00"));
        assertTrue(devices.toString(), devices.contains("Galaxy of Bo@03-04-2024 11:30:00"));
        // the app's own settings live in "PhoneSwitch"
        PrefKeys.prefs.edit().putBoolean("isNewFeatureAlert", true).commit();
        assertEquals(true, app.getSharedPreferences("PhoneSwitch", Context.MODE_PRIVATE).getBoolean("isNewFeatureAlert", false));
    }
}
