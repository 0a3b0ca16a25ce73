/*
 * Drives the dashboard's Send card under Robolectric, from a permission sheet through the system
 * screens to SendActivity. App-op modes are set on the shadowed AppOpsManager and runtime
 * permissions are granted on the shadowed application, so the dashboard's checks see each step as
 * denied or allowed. Each step's request is read back from the activity's shadow and answered by
 * hand: a result for the write-settings screen, then one for the all-files screen, then the
 * permission callback. The static fetch flags are reset around every test because the first test
 * leaves a scan marked as running.
 */
package com.galrifen.elnotia.ui.activities.dashboard;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.send.SendActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.data.loader.DataHelper;
import app.data.loader.FetchData;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Send on the Dashboard with permissions missing, the sheet, "Allow", and on to SendActivity. */
@RunWith(RobolectricTestRunner.class)
public class DashboardSendTest {
    /** The app's statics (FetchData) outlive a test in this JVM, as activities here are not destroyed. */
    @org.junit.Before
    @org.junit.After
    public void resetFetchFlags() {
        // Bound to both @Before and @After, so the flags are cleared on entry and again on exit;
        // JUnit runs @After after a failed test too.
        app.data.loader.FetchData.resetFlags();
    }

    /**
     * Order matters: the runtime request is compared element by element with assertArrayEquals, so
     * this array must list the eight permissions in the order the dashboard asks for them.
     */
    static final String[] DATA_PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_SMS,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION};

    private void setMode(String op, int mode) {
        Application app = RuntimeEnvironment.getApplication();
        // Keyed by the app's own uid and package name, so only this app's op state changes.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void sendAsksForMissingPermissionsThenOpensSendActivityAndStartsTheScan() {
        // Registers an external storage directory in the simulated environment before the
        // dashboard is built.
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        // ERRORED for write settings and IGNORED for all-files access are two different
        // non-allowed modes, and the sheet's text shows that both count as missing.
        setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED);
        setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_IGNORED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS); // some already granted
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the click.
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowActivity shadowHome = shadowOf(home);

        home.findViewById(R.id.cv_send_data).performClick();
        // The click sets DataHelper.intLive to 0, the same mode SendActivity reports later, before
        // any permission is handled.
        assertEquals(Integer.valueOf(0), DataHelper.intLive.getValue());
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // All missing permissions are described in one TextView, so each check is a substring
        // search on its text.
        String listed = ((TextView) sheet.findViewById(R.id.tv_permission_sub_text)).getText().toString();
        for (int missing : new int[]{R.string.settings_desc, R.string.storage_desc, R.string.calendar_desc, R.string.sms_desc,
                R.string.call_logs_desc, R.string.location_desc}) {
            assertTrue(listed, listed.contains(home.getString(missing)));
        }
        // Contacts were granted before the dashboard was built, so theirs is the one description
        // left out.
        assertFalse(listed, listed.contains(home.getString(R.string.contacts_desc)));
        // Nothing has been launched yet; the sheet waits for Allow.
        assertNull(shadowHome.getNextStartedActivity());

        // "Allow": write-settings first
        sheet.findViewById(R.id.allow_doc_permission).performClick();
        assertFalse(sheet.isShowing());
        // Write settings comes first and is started for a result, which the test delivers by hand.
        ShadowActivity.IntentForResult writeSettings = shadowHome.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, writeSettings.intent.getAction());
        // The op is switched to allowed before the result arrives, as if the user had turned it on
        // in the system screen.
        setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, AppOpsManager.MODE_ALLOWED);
        // Result code 0 is RESULT_CANCELED, yet the next step still follows, so the dashboard does
        // not wait for RESULT_OK here.
        shadowHome.receiveResult(writeSettings.intent, 0, null);

        // then all-files access
        ShadowActivity.IntentForResult allFiles = shadowHome.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, allFiles.intent.getAction());
        setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED);
        shadowHome.receiveResult(allFiles.intent, 0, null);

        // then the runtime permissions; the user allows them
        ShadowActivity.PermissionsRequest request = shadowHome.getLastRequestedPermission();
        // The request lists all eight data permissions, including the two contacts ones already
        // held.
        assertArrayEquals(DATA_PERMISSIONS, request.requestedPermissions);
        shadowOf(app).grantPermissions(DATA_PERMISSIONS);
        // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so this
        // reports every permission as granted.
        int[] granted = new int[DATA_PERMISSIONS.length];
        // The callback is invoked directly with the dashboard's own request code, since
        // Robolectric records the request but shows no system prompt.
        home.onRequestPermissionsResult(request.requestCode, DATA_PERMISSIONS, granted);

        Intent send = shadowHome.getNextStartedActivity();
        assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
        // Starting SendActivity also marks FetchData as fetching, the flag the reset method
        // clears.
        assertTrue(FetchData.isFetching);

        // SendActivity is built from the very intent the dashboard started, so it gets the same
        // extras.
        SendActivity sendActivity = Robolectric.buildActivity(SendActivity.class, send).setup().get();
        // Draining the main looper runs work posted during setup before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, sendActivity.mode);
        assertNotNull(sendActivity.getSupportFragmentManager().findFragmentByTag("CategoryFragment"));
        assertEquals(home.getString(R.string.share), ((TextView) sendActivity.findViewById(R.id.txt_share)).getText().toString());

        // with everything granted, Send goes straight to SendActivity
        home.findViewById(R.id.cv_send_data).performClick();
        // Second click: nothing is missing any more, so no sheet appears and SendActivity starts
        // at once.
        assertEquals(SendActivity.class.getName(), shadowHome.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sendWithOnlyAllFilesAccessMissingGoesOnToSendActivityOnReturn() {
        // SendScreen.grantAll() is called first and only the all-files op is then set to IGNORED;
        // the sheet's Allow leads straight to the all-files screen.
        com.galrifen.elnotia.ui.activities.send.SendScreen.grantAll();
        setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_IGNORED);
        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        ShadowActivity shadowHome = shadowOf(home);

        home.findViewById(R.id.cv_send_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.allow_doc_permission).performClick();
        ShadowActivity.IntentForResult allFiles = shadowHome.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, allFiles.intent.getAction());
        setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED);
        // Again answered with code 0 after the op is switched to allowed.
        shadowHome.receiveResult(allFiles.intent, 0, null);

        // back in the app, Send goes on to SendActivity (not the receive platform sheet)
        assertEquals(new ComponentName(home, SendActivity.class), shadowHome.getNextStartedActivity().getComponent());
    }

    /**
     * The static imports bring in no assertNull, so this helper forwards to JUnit's.
     */
    private static void assertNull(Object o) {
        org.junit.Assert.assertNull(o);
    }
}
