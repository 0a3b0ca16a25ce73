package com.evdadex.share.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.evdadex.share.models.TransferDataHistory;
import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.TransferCompleteActivity;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import app.data.loader.DataHelper;
import app.data.loader.FetchData;
import app.media.fetch.DeviceInfoProvider;
import app.media.fetch.ShareUtils;
import app.net.TwoPhones;
import app.resources.AppUtils;
import app.share.ui.ConnectDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sending phone of a two-phone run (J13): three files of different categories (one over 1 MB) chosen, Share,
 * platform sheet Android, SenderDeviceActivity finds the receiver's hotspot, joins it with the password shown on
 * the receiver, serves on its loopback address; ends on the completion screen. Run in a test's own host
 * (SendJobTest) or as the child JVM of ReceiveJobTest. Not a test by itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SenderPhone {
    public static final String NAME = "Sender Phone";
    /** path under the shared storage, size, seed of its bytes, category */
    public static final String[][] FILES = {
            {"DCIM/Camera/photo.jpg", "1500000", "11", "Images"},
            {"Music/song.mp3", "300000", "12", "Audio"},
            {"Documents/report.pdf", "20000", "13", "Documents"},
    };

    public static byte[] bytesOf(String[] file) {
        byte[] bytes = new byte[Integer.parseInt(file[1])];
        new Random(Long.parseLong(file[2])).nextBytes(bytes);
        return bytes;
    }

    @Test
    public void send() throws Exception {
        run();
    }

    public static void run() throws Exception {
        TwoPhones.freshPhone();
        Application app = RuntimeEnvironment.getApplication();
        File storage = ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        DeviceInfoProvider.getInstance(app).prefs.edit().putString("user_name", NAME).commit();

        // the chosen files, on the shared storage, as the choosing screens leave the selection
        LinkedHashMap<String, CategoryData> selection = new LinkedHashMap<>();
        File root = new File(ShareUtils.STORAGE_ROOT); // the shared storage as the app took it when first loaded
        for (String[] f : FILES) {
            File file = TwoPhones.makeFile(new File(root, new File(f[0]).getParent()), new File(f[0]).getName(),
                    Integer.parseInt(f[1]), Long.parseLong(f[2]));
            FileData item = new FileData(file.getName(), file.getAbsolutePath(), null, -1, f[3], "", false, "", false);
            item.setSelection(true);
            item.setTotalSize(file.length());
            item.setTotalSizeTxt(file.length() + " B");
            FoldersData folder = new FoldersData(file.getParentFile().getName(), file.getParent(), new ArrayList<>(Collections.singletonList(item)), -1);
            folder.setSelection(true);
            folder.setTotalSize(file.length());
            CategoryData category = new CategoryData(f[3], new ArrayList<>(Collections.singletonList(folder)), false, false);
            category.setSelection(true);
            category.setTotalSize(file.length());
            selection.put(f[3], category);
        }

        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.cv_send_data).performClick();
        TwoPhones.loopUntil("send screen", 5000, () -> ReceiverPhone.peekStarted(dashboard, SendActivity.class) != null);
        SendActivity choose = Robolectric.buildActivity(SendActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        TwoPhones.loopUntil("device data fetched", 30000, () -> !FetchData.imagesFetching && !FetchData.videosFetching);
        DataHelper.setDataList(selection, 0);
        choose.findViewById(R.id.txt_share).performClick();
        TwoPhones.loopUntil("platform sheet", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_android) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_android).performClick();
        TwoPhones.loopUntil("sender screen", 5000, () -> ReceiverPhone.peekStarted(choose, SenderDeviceActivity.class) != null);

        // the host's Wi-Fi: the receiver's hotspot is in the scan results
        WifiManager wifi = app.getSystemService(WifiManager.class);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = System.getProperty(TwoPhones.SSID);
        hotspot.BSSID = "02:00:00:00:00:01";
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        SenderDeviceActivity sender = Robolectric.buildActivity(SenderDeviceActivity.class,
                shadowOf(choose).getNextStartedActivity()).setup().get();
        TwoPhones.locationSettingsOn(sender);
        TwoPhones.loopUntil("hotspot found", 20000, () -> {
            if (sender.randomTextView.getChildCount() == 0) app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return sender.randomTextView.getChildCount() > 0;
        });
        sender.randomTextView.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ConnectDialog dialog = (ConnectDialog) sender.getSupportFragmentManager().findFragmentByTag(ConnectDialog.class.getName());
        // an empty password is refused
        dialog.getView().findViewById(R.id.btn_connect).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Please enter Password displaying on the Receiver's screen",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        sender.transferHelper.requestCallback = null;
        ((EditText) dialog.getView().findViewById(R.id.et_password)).setText(System.getProperty(TwoPhones.PASSWORD));
        dialog.getView().findViewById(R.id.btn_connect).performClick();
        TwoPhones.loopUntil("network request", 10000, () -> sender.transferHelper.requestCallback != null
                && shadowOf(app.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().contains(sender.transferHelper.requestCallback));

        // the host joins the hotspot: Wi-Fi connected to it, with this run's loopback address
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(System.getProperty(TwoPhones.SSID));
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        byte[] ip = InetAddress.getByName(System.getProperty(TwoPhones.SENDER_IP)).getAddress();
        dhcp.ipAddress = (ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        Network network = ShadowNetwork.newInstance(7);
        connectivity.clearAllNetworks();
        connectivity.addNetwork(network, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sender.transferHelper.requestCallback.onAvailable(network);

        SendActivity[] progress = new SendActivity[1];
        TwoPhones.loopUntil("transfer started", 90000, () -> {
            if (ReceiverPhone.peekStarted(dashboard, SendActivity.class) != null)
                progress[0] = Robolectric.buildActivity(SendActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
            return progress[0] != null;
        });
        SendActivity screen = progress[0];
        assertEquals(1, screen.mode);
        TwoPhones.loopUntil("completion screen", 120000, () -> ReceiverPhone.peekStarted(screen, TransferCompleteActivity.class) != null);
        String percent = ((TextView) screen.findViewById(R.id.txt_transfer_progress)).getText().toString();
        String elapsed = ((TextView) screen.findViewById(R.id.txt_transfer_data_required)).getText().toString();
        TransferCompleteActivity complete = Robolectric.buildActivity(TransferCompleteActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        List<TransferDataHistory> history = AppUtils.getTransferHistory(app);
        TwoPhones.writeReport("sender.txt", "progress=" + percent + "\nhistory=" + history.size() + "\nto=" + history.get(0).getDeviceName() + "\n");
        assertEquals("100 % Sent", percent);
        assertTrue(((TextView) complete.findViewById(R.id.txt_total_size)).getText().length() > 0);
        assertEquals(1, history.size());
        assertEquals(ReceiverPhone.NAME, history.get(0).getDeviceName());
    }
}
