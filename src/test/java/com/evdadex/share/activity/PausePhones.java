package com.evdadex.share.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdadex.share.models.PauseData;
import com.evdadex.share.services.IPDetectService;
import com.example.transferdatamodel.models.CategoryData;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.NotificationActivity;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.loader.DataHelper;
import app.data.loader.FetchData;
import app.media.fetch.DeviceInfoProvider;
import app.media.fetch.PauseTransferStore;
import app.media.fetch.ShareUtils;
import app.net.TwoPhones;
import app.share.ui.ConnectDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps of the two phones of a pause/cancel run (PauseResumeJobTest, ReceiverCancelJobTest), as SenderPhone and
 * ReceiverPhone take them, cut where a pause or cancel comes in. The screens a step opens stay open until
 * they finish; a finished screen is destroyed (closeFinished), as the phone's system does. Not a test.
 */
final class PausePhones {
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private PausePhones() {
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    static void closeFinished() {
        for (Iterator<ActivityController<? extends Activity>> it = screens.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> screen = it.next();
            if (screen.get().isFinishing()) {
                screen.pause().stop().destroy();
                it.remove();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started (by any screen of this phone) if it is of type, else null. */
    static Intent started(Class<?> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next != null && next.getComponent() != null && !type.getName().equals(next.getComponent().getClassName())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // another screen (e.g. an ad gate)
            return null;
        }
        return next;
    }

    static <T extends Activity> T openStarted(Class<T> type) {
        return open(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Runs the main looper one message at a time until cond holds (a message may start the next step). */
    static void stepUntil(String what, long timeoutMs, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Whether a dialog with this text was shown since the run began. */
    static boolean shown(int text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (message != null && RuntimeEnvironment.getApplication().getString(text).contentEquals(message.getText())) return true;
        }
        return false;
    }

    /** Presses the positive button of the shown dialog with this text. */
    static void confirm(int text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (d.isShowing() && message != null && RuntimeEnvironment.getApplication().getString(text).contentEquals(message.getText())) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no dialog " + RuntimeEnvironment.getApplication().getString(text));
    }

    /** This phone's "PauseTransferList" entries. */
    static List<PauseData> pauseList() {
        PauseTransferStore.init(RuntimeEnvironment.getApplication());
        List<PauseData> list = new ArrayList<>();
        for (String key : PauseTransferStore.preferences.getAll().keySet()) {
            if (!"NEW_ENTRY".equals(key)) list.add(PauseTransferStore.getPauseData(key));
        }
        return list;
    }

    /** The paused list as the dashboard's paused_list opens it, once it shows its rows' details. */
    static NotificationActivity pausedListScreen() throws InterruptedException {
        NotificationActivity list = open(NotificationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NotificationActivity.class));
        TwoPhones.loopUntil("paused list rows", 5000, () -> !texts(list, R.id.txt_history_detail).isEmpty());
        return list;
    }

    static List<String> texts(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView(), id, new ArrayList<>())) out.add(((TextView) v).getText().toString());
        return out;
    }

    private static List<View> views(View view, int id, List<View> out) {
        if (view.getId() == id && view.isShown()) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), id, out);
        }
        return out;
    }

    /** The list row (a child of the inner list) holding the view with this id. */
    static View row(Activity activity, int id) {
        View row = views(activity.getWindow().getDecorView(), id, new ArrayList<>()).get(0);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** A phone as its owner left it: storage, permissions granted, its name. */
    static Application phone(String name) {
        TwoPhones.freshPhone();
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE);
        DeviceInfoProvider.getInstance(app).prefs.edit().putString("user_name", name).commit();
        return app;
    }

    // ---- the sending phone ----

    /** The sending phone with SenderPhone.FILES on its storage and the receiver's hotspot in its Wi-Fi scan. */
    static DashboardActivity senderPhone() throws Exception {
        Application app = phone(SenderPhone.NAME);
        for (String[] f : SenderPhone.FILES) {
            TwoPhones.makeFile(new File(ShareUtils.STORAGE_ROOT, new File(f[0]).getParent()), new File(f[0]).getName(),
                    Integer.parseInt(f[1]), Long.parseLong(f[2]));
        }
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = System.getProperty(TwoPhones.SSID);
        hotspot.BSSID = "02:00:00:00:00:01";
        shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(hotspot));
        return open(DashboardActivity.class, null);
    }

    /** Send > the files chosen (as the choosing screens leave them) > Share > Android: the sender screen. */
    static SenderDeviceActivity shareFiles(DashboardActivity dashboard) throws Exception {
        LinkedHashMap<String, CategoryData> selection = TwoPhones.selectionOf(new File(ShareUtils.STORAGE_ROOT), SenderPhone.FILES);
        dashboard.findViewById(R.id.cv_send_data).performClick();
        TwoPhones.loopUntil("send screen", 5000, () -> started(SendActivity.class) != null);
        SendActivity choose = openStarted(SendActivity.class);
        TwoPhones.loopUntil("device data fetched", 30000, () -> !FetchData.imagesFetching && !FetchData.videosFetching);
        DataHelper.setDataList(selection, 0);
        choose.findViewById(R.id.txt_share).performClick();
        TwoPhones.loopUntil("platform sheet", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_android) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_android).performClick();
        TwoPhones.loopUntil("sender screen", 5000, () -> started(SenderDeviceActivity.class) != null);
        return openStarted(SenderDeviceActivity.class);
    }

    /**
     * The sender screen finds the hotspot and joins it with the receiver's password on this run's loopback
     * address; returns the connect dialog used.
     */
    static ConnectDialog joinHotspot(SenderDeviceActivity sender) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        TwoPhones.loopUntil("hotspot found", 20000, () -> {
            if (sender.randomTextView.getChildCount() == 0 && sender.transferHelper != null && sender.transferHelper.scanReceiver != null
                    && !sender.transferHelper.connecting) app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return sender.randomTextView.getChildCount() > 0 && !sender.transferHelper.connecting;
        });
        sender.randomTextView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectDialog dialog = (ConnectDialog) sender.getSupportFragmentManager().findFragmentByTag(ConnectDialog.class.getName());
        ((EditText) dialog.getView().findViewById(R.id.et_password)).setText(System.getProperty(TwoPhones.PASSWORD));
        dialog.getView().findViewById(R.id.btn_connect).performClick();
        // the request the app filed for the hotspot (apart from its callback for any Wi-Fi network)
        ConnectivityManager.NetworkCallback[] requested = new ConnectivityManager.NetworkCallback[1];
        TwoPhones.loopUntil("network request", 30000, () -> {
            for (ConnectivityManager.NetworkCallback c : shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks())
                if (c != sender.transferHelper.networkCallback) requested[0] = c;
            return requested[0] != null;
        });
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(System.getProperty(TwoPhones.SSID));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] ip = InetAddress.getByName(System.getProperty(TwoPhones.SENDER_IP)).getAddress();
        dhcp.ipAddress = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        Network network = ShadowNetwork.newInstance(7);
        shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        shadowOf(app.getSystemService(ConnectivityManager.class)).addNetwork(network, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        requested[0].onAvailable(network);
        return dialog;
    }

    /**
     * joinHotspot, then the server runs on this run's loopback address; returns the progress screen once it
     * opens, before this phone has handled the first file's ack (the main looper runs one message at a time).
     */
    static SendActivity join(SenderDeviceActivity sender) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        joinHotspot(sender);
        // The first file's first progress message has the dashboard open the progress screen (a local
        // broadcast). A phone shows it while that file is still on its way; here the host delivers the
        // broadcast at once, ahead of the progress messages queued behind it, and opens the screen without
        // running the looper (ActivityController.visible() would run it), so this phone has not yet taken
        // the first file's ack (which sends the next file) when the test goes on.
        stepUntil("transfer started", 90000, () -> sender.transferHelper.transferStarted);
        ReflectionHelpers.callInstanceMethod(LocalBroadcastManager.getInstance(app), "executePendingBroadcasts");
        if (started(SendActivity.class) == null) fail("no progress screen");
        ActivityController<SendActivity> screen = Robolectric.buildActivity(SendActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start().postCreate(null).resume();
        screens.add(screen);
        return screen.get();
    }

    /** The receiver's hotspot is gone: this phone's Wi-Fi is no longer connected to it. */
    static void hotspotGone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
    }

    // ---- the receiving phone ----

    /** The receiver screen the last receive() opened. */
    static ReceiverShareActivity receiverScreen;

    static DashboardActivity receiverPhone() {
        phone(ReceiverPhone.NAME);
        return open(DashboardActivity.class, null);
    }

    /** Dashboard > Receive > Android; the hotspot is up and the sender found: the progress screen (mode 2). */
    static SendActivity receive(DashboardActivity dashboard) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TwoPhones.freshPhone();
        dashboard.findViewById(R.id.cv_receive_data).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_android).performClick();
        TwoPhones.loopUntil("receiver screen", 5000, () -> started(ReceiverShareActivity.class) != null);
        ReceiverShareActivity receiver = openStarted(ReceiverShareActivity.class);
        receiverScreen = receiver;
        SendActivity[] progress = new SendActivity[1];
        TwoPhones.loopUntil("transfer list from the sender", 90000, () -> {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && IPDetectService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(IPDetectService.class, service).create().startCommand(0, 1);
            }
            if (started(SendActivity.class) != null) progress[0] = openStarted(SendActivity.class);
            return progress[0] != null;
        });
        assertNotNull(progress[0]);
        return progress[0];
    }
}
