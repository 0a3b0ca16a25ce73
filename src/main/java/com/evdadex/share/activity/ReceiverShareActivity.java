/*
 * Runs the receiving side of a device-to-device transfer. It raises a Wi-Fi hotspot, finds devices
 * that join it, and opens a DeviceConnection with a client thread to each new address; the
 * messages those connections post to MessageHandler go into onMessageReceived. From API 26 the
 * hotspot is a local-only one, started in onFinish once the base class's permission flow
 * completes; on older releases WifiApManager turns it on and off inside AsyncTasks. Addresses come
 * from IPDetectService broadcasts from API 30 and from an ArpScanTask thread before that, and
 * startIpDetectDelayed repeats the scan until isTransferring is set or the handler is dropped. The
 * role string copied into platformType picks the instruction texts, how a transfer list is parsed
 * and which TransferManager progress call is made, while connections, scanResults and connectedIps
 * are all keyed by peer IP.
 */
package com.evdadex.share.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.transferdatamodel.models.CategoryData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.galrifen.elnotia.R;
import com.evdadex.share.connection.ClientScanResult;
import com.evdadex.share.models.DeviceInfo;
import com.evdadex.share.models.FileData;
import com.evdadex.share.models.FileDataArrayModel;
import com.evdadex.share.models.PauseData;
import com.evdadex.share.services.IPDetectService;
import com.evdadex.share.util.FileUtils;
import com.evdadex.share.views.RadarScanView;

import app.media.adapters.FileTransferAdapter;
import app.transfer.callback2.TransferListener;
import app.net.DeviceConnection;
import app.net.ShareClient;
import app.share.ui.ReceiverShareFragment;
import app.transfer2.FileReceiver;
import app.network.WifiSenderService;
import app.transfer.TransferManager;
import app.transfer.TransferSigner;
import app.transfer.ui.BaseShareActivity;
import app.transfer.ui.ExitReceiverCallback;
import app.transfer.ui.FileTransferCancelCallback;
import app.transfer.ui.CategoryMapTokenB;
import app.transfer.ui.DataUsageSettingsClickListener;
import app.transfer.ui.ReceiverStartTaskNoFlag;
import app.transfer.ui.DataDialogPrefListener;
import app.transfer.ui.CategoryMapTokenA;
import app.transfer.ui.ConnectionTimeoutTimer;
import app.transfer.ui.ReservationCloser;
import app.transfer.ui.ShareCompletionReceiver;
import app.transfer.ui.ReceiverResumeTask;
import app.transfer.ui.ReceiverInitTask;
import app.transfer.ui.ReceiverBootTask;
import app.transfer.ui.ExitOnBackCallback;
import app.transfer.ui.ReceiverRestoreTask;
import app.transfer.ui.ReceiverHotspotCallback;
import app.transfer.ui.ExitAndFinishCallback;
import app.transfer.ui.DismissAndRetryClickListener;
import app.transfer.ui.TransferListObserver;
import app.media.fetch.ArpScanTask;
import app.media.fetch.DeviceInfoProvider;
import app.media.fetch.Marker;
import app.media.fetch.PauseTransferStore;
import app.media.fetch.ShareUtils;
import com.app.share.util.StopHotspotWithoutActivity;
import app.media.fetch.WifiApManager;

import app.handler.AdManager;

import androidx.lifecycle.MutableLiveData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

@SuppressWarnings("unchecked")
public class ReceiverShareActivity extends BaseShareActivity implements TransferListener {
    public static final int DEFAULT_VALUE = 0;
    public TextView txtStatus;
    public TextView profileName;
    public ImageView centerImageView, receive_circleImage;
    public RadarScanView rv;
    public AlertDialog mDataDialog;
    public boolean alertShowing;
    public boolean sharingActive;
    /**
     * Set once in startHotspot and cleared by clearHotspotMemory and onDestroy. startIpDetection,
     * startIpDetectDelayed and connectToDevice all return early while it is null, so dropping it
     * is what stops detection and new connections after teardown.
     */
    public Handler mHandler;
    public WifiApManager wifiApManager;
    /**
     * turnOnHotspotOreo treats a non-null value as a hotspot already running and requests no
     * other; none of this class's own methods assign it.
     */
    public WifiManager.LocalOnlyHotspotReservation mReservation;
    /**
     * Holds the ConnectionTimeoutTimer of 120000 ms (two minutes) that onHotspotCreated starts
     * when none exists; cancelTimer stops and nulls it once a transfer list arrives or the hotspot
     * is disabled.
     */
    public CountDownTimer countDownTimer;
    /**
     * Session of the peer whose transfer list was accepted, taken from connections by that peer's
     * IP in handleTransferList. onBackPressed inspects its socket and client, and
     * clearHotspotMemory tears it down.
     */
    public DeviceConnection clientConnection;
    public ReceiverShareFragment mReceiverShareFragment;
    /**
     * Peer details keyed by IP, built from DEVICE_INFO messages. The Android list path needs the
     * entry for the list's IP to take the remote name and picture, and DEVICE_DISCONNECTED removes
     * it.
     */
    public Map<String, ClientScanResult> scanResults;
    /**
     * IPs that connectToDevice has already handled; a second detection of the same IP is ignored
     * until DEVICE_DISCONNECTED removes it.
     */
    public Set<String> connectedIps;
    /**
     * Sessions keyed by IP, added at the end of connectToDevice even when the address can't be
     * parsed, and looked up by handleTransferList.
     */
    public Map<String, DeviceConnection> connections;
    public List<FileData> mFilesList;
    /**
     * Files this device sends in the IOS_SENDER role; on a resumed transfer they come from the
     * stored pause data, and connectToDevice sends them to each peer inside the JSON list.
     */
    public ArrayList<FileData> selectedFiles = new ArrayList<>();
    public String remoteDeviceName;
    public String remoteDevicePic;
    public TextView mTitleTxt, mStep1Txt, mStep2Txt, mStep3Txt, mStep4Txt;
    /**
     * Starts false in onCreate and flips on the first transfer list handled, so TransferManager's
     * file list, category map and the Sharing-initialized broadcast are set up for that first list
     * only; later lists skip that block.
     */
    public Boolean SharingInitlized;
    public View oreo_hotspot_layout;
    public Toolbar toolbar;
    public Gson gson;
    public BroadcastReceiver mInteruptReceiver;
    /**
     * Set by DEVICE_INFO, by LIST_TRANSFER in the IOS_RECEIVER role and by the first
     * NEXT_FILE_TRANSFER or FILE_TRANSFER_COMPLETE in the iOS roles. Once true, connectToDevice
     * and startIpDetectDelayed return at once, which ends the detection loop and refuses further
     * peers; no code in this class sets it back to false.
     */
    public boolean isTransferring;
    /**
     * Compared with "IOS_SENDER", "IOS_RECEIVER" and "ANDROID_RECEIVER". Any other value follows
     * the Android receiving branches, except where a branch names ANDROID_RECEIVER itself.
     */
    public String platformType;
    /**
     * Keeps startIpDetection from starting twice; startIpDetectDelayed clears it before each
     * rescan.
     */
    public boolean ipDetectionStarted = false;
    public ipDetectReceiverHolder mIpDetectReceiver;
    /**
     * Created in onCreate for the IOS_SENDER role only; connectToDevice hands it each new session.
     */
    public WifiSenderService mSenderService;

    public LinearLayout adsBannerLayout;


    /**
     * Receives IPDetectService results on API 30 and later. It reaches the activity only through a
     * weak reference, which onDestroy clears, so a report arriving after the screen is gone is
     * dropped instead of touching a destroyed activity.
     */
    public static class ipDetectReceiverHolder extends BroadcastReceiver {
        public final WeakReference<ReceiverShareActivity> activityRef;

        public ipDetectReceiverHolder(WeakReference<ReceiverShareActivity> activityWeakReference) {
            activityRef = activityWeakReference;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null)
                return;

            // Both flags default to false; when an intent carries both, only the scan-finished
            // branch runs.
            boolean scanFinished = intent.getBooleanExtra("scan_finished", false);
            boolean deviceIpFound = intent.getBooleanExtra("device_ip_found", false);

            if (scanFinished) {
                ReceiverShareActivity activity = activityRef.get();
                if (activity != null) {
                    // The receiver unregisters itself and the service is stopped before the
                    // restart, because startIpDetection registers the receiver and starts the
                    // service afresh once startIpDetectDelayed has cleared ipDetectionStarted.
                    activity.unregisterReceiver(activity.mIpDetectReceiver);
                    activity.stopService(new Intent(activity, IPDetectService.class));
                    activity.startIpDetectDelayed();
                }
            } else if (deviceIpFound) {
                // A found address is used only when the parcelable is present and the activity
                // still exists; connectToDevice then drops IPs it has already seen.
                ClientScanResult result = intent.getParcelableExtra("hotspot_IP_Client_Result");
                if (result != null) {
                    ReceiverShareActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.onServiceIPScanDeviceIpFound(result);
                    }
                }
            }
        }
    }


    /**
     * Passes every message to the activity's onMessageReceived on the looper of the thread that
     * built it, which for startHotspot's calls from onCreate and onRestart is the main thread. Its
     * strong reference lasts only as long as the handler, which clearHotspotMemory and onDestroy
     * remove from mHandler.
     */
    public static class MessageHandler extends Handler {

        public ReceiverShareActivity activity;

        public MessageHandler(ReceiverShareActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.onMessageReceived(msg);
        }
    }

    /**
     * Sets up the views and the role, then prepares an IOS_SENDER transfer if that is the role,
     * and finally starts the hotspot or first asks about mobile data. The interrupt receiver
     * registered at the end is unregistered in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_share);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharingInitlized = false;
        mIpDetectReceiver = new ipDetectReceiverHolder(new WeakReference<>(this));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        gson = new GsonBuilder().create();
        // Must stay above the instruction and IOS_SENDER branches below, which compare it.
        platformType = TransferSigner.placeholder;

        rv = findViewById(R.id.radar_view);
        centerImageView = findViewById(R.id.centerImage);
        receive_circleImage = findViewById(R.id.receive_circle_img);
        txtStatus = findViewById(R.id.tv_text);
        profileName = findViewById(R.id.tv_profile_name);
        oreo_hotspot_layout = findViewById(R.id.rl_oreo_hotspot);
        mTitleTxt = findViewById(R.id.txt_title);
        mStep1Txt = findViewById(R.id.txt_step1);
        mStep2Txt = findViewById(R.id.txt_step2);
        mStep3Txt = findViewById(R.id.txt_step3);
        mStep4Txt = findViewById(R.id.txt_step4);
        LinearLayout mStep4LinearLayout = findViewById(R.id.ll_step4);

        // Picks the instruction texts for the role; only IOS_SENDER fills step four, and the other
        // two branches leave that view with its layout text.
        if (platformType.equals("IOS_SENDER"))
        {
            mTitleTxt.setText(getString(R.string.instruction_tran_to_new_iphone));
            mStep1Txt.setText(getString(R.string.send_ios_step1));
            mStep2Txt.setText(getString(R.string.send_ios_step2));
            mStep3Txt.setText(getString(R.string.send_ios_step3));
            mStep4Txt.setText(getString(R.string.send_ios_step4));

        } else if (platformType.equals("IOS_RECEIVER")) {
            mTitleTxt.setText(getString(R.string.instruction_receiver_from_iphone));
            mStep1Txt.setText(getString(R.string.receive_from_ios_step1));
            mStep2Txt.setText(getString(R.string.send_android_step2));
            mStep3Txt.setText(getString(R.string.send_android_step3));

        } else {
            mTitleTxt.setText(getString(R.string.instruction_receiver_from_android));
            mStep1Txt.setText(getString(R.string.send_android_step1));
            mStep2Txt.setText(getString(R.string.send_android_step2));
            mStep3Txt.setText(getString(R.string.send_android_step3));
        }

        // A missing or empty user name is replaced by the device name and written with commit, so
        // the value is stored before setProfileName reads the user name and before connectToDevice
        // sends it.
        if (DeviceInfoProvider.getInstance(ReceiverShareActivity.this).getUserName() == null
                || DeviceInfoProvider.getInstance(ReceiverShareActivity.this).getUserName().equals("")) {
            DeviceInfoProvider deviceInfoProvider = DeviceInfoProvider.getInstance(ReceiverShareActivity.this);
            String DeviceName = new ShareUtils().getDeviceName();
            SharedPreferences.Editor editor = deviceInfoProvider.prefs.edit();
            editor.putString("user_name", DeviceName);
            editor.commit();
        }

        // In the IOS_SENDER role this device sends, so it needs the sender service and a file list
        // in TransferManager before a peer connects.
        if (platformType.equals("IOS_SENDER")) {
            if (mSenderService == null) {
                mSenderService = new WifiSenderService(this, null);
            }
            boolean isResumed = getIntent().getBooleanExtra("isResume", false);

            // A resume restores a paused transfer by its key: the saved category map and file list
            // go into the TransferManager singleton, and an empty or missing file list raises an
            // alert whose callback exits the screen.
            if (isResumed) {
                String key = getIntent().getStringExtra("key");
                PauseTransferStore.init(this);
                PauseData mData = PauseTransferStore.getPauseData(key);
                TransferManager.appContext = this;
                TransferManager transferManager = TransferManager.INSTANCE;
                transferManager.setCategoryMap(mData.getTransferMap());
                selectedFiles.clear();
                if (mData.getFileList() != null && mData.getFileList().size() > 0) {
                    selectedFiles.addAll(mData.getFileList());
                    selectedFiles.get(0).getEstimateTime();
                } else {
                    showResourceAlert(R.string.file_not_exist, R.string.retry, new ExitAndFinishCallback(ReceiverShareActivity.this));
                }
                TransferManager.appContext = this;
                transferManager.setFileDataList(selectedFiles);
            } else {
                // A fresh send waits for the selected files through the fileListLive LiveData,
                // with the observer bound to this activity's lifecycle.
                TransferManager.appContext = this;
                MutableLiveData<ArrayList<FileData>> fileListLive = TransferManager.INSTANCE.fileListLive;
                fileListLive.observe(this, new TransferListObserver(this, fileListLive));
            }
        }
        // The profile picture is decoded off the main thread; connectToDevice later reads this
        // bitmap back from centerImageView for sessions outside the IOS_SENDER role.
        new ProfileImageLoader(centerImageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);

        setProfileName();

        // On API 26+ the hotspot starts at once. Below that, mobile data decides: with
        // TO_SHOW_DATA_DIALOG true the hotspot starts and a toast asks to turn data off, while
        // with it false, data off starts the hotspot and data on shows the data dialog instead of
        // starting it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startHotspot();
        } else {
            SharedPreferences mPrefs = getSharedPreferences("prefs_local_share", MODE_PRIVATE);
            boolean isToShow = mPrefs.getBoolean("TO_SHOW_DATA_DIALOG", false);

            if (isToShow) {
                startHotspot();
                if (ShareUtils.isMobileConnected(ReceiverShareActivity.this))
                    showToast("Please disable mobile data");
            } else {
                if (!ShareUtils.isMobileConnected(ReceiverShareActivity.this)) {
                    startHotspot();
                } else {
                    createDataDialog();
                }
            }
        }

        // Listens for "Sharing-Interupt" local broadcasts; onDestroy unregisters this same
        // instance.
        mInteruptReceiver = new ShareCompletionReceiver(ReceiverShareActivity.this);
        LocalBroadcastManager.getInstance(ReceiverShareActivity.this).registerReceiver(mInteruptReceiver, new IntentFilter("Sharing-Interupt"));

        AdManager.getInstance().load(this, false);
        adsBannerLayout = findViewById(R.id.adsbanner);
        adsBannerLayout.addView(AdManager.getInstance().getBannerView(this));
    }

    /**
     * Loads the user's profile bitmap on a worker thread; the caller must pass a Context as the
     * first argument. The image view is held weakly, so a view that is gone by then, or a null
     * bitmap, leaves the image unchanged.
     */
    public static class ProfileImageLoader extends AsyncTask<Context, Void, Bitmap> {

        private WeakReference<ImageView> imageViewRef;

        public ProfileImageLoader(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Context... contexts) {
            return ShareUtils.getUserProfileBitmap(contexts[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            ImageView imageView = imageViewRef.get();
            if (imageView != null && bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Shown below API 26 when mobile data is on. Back presses and outside touches can't cancel it,
     * so the user has to press one of its two buttons, and it is kept in mDataDialog so onRestart
     * can dismiss it.
     */
    private void createDataDialog() {
        android.app.AlertDialog.Builder mBuilder = new android.app.AlertDialog.Builder(ReceiverShareActivity.this);
        View mView = LayoutInflater.from(ReceiverShareActivity.this).inflate(R.layout.dialog_data, null, false);
        mBuilder.setView(mView);
        CheckBox mDndCb = mView.findViewById(R.id.cb_do_not_show_again);
        Button mThatsOkButton = mView.findViewById(R.id.btn_thats_ok);
        Button mCloseDataButton = mView.findViewById(R.id.btn_close_data);
        mDndCb.setOnCheckedChangeListener(new DataDialogPrefListener(ReceiverShareActivity.this));

        mThatsOkButton.setOnClickListener(new DismissAndRetryClickListener(ReceiverShareActivity.this));

        mCloseDataButton.setOnClickListener(new DataUsageSettingsClickListener(ReceiverShareActivity.this));

        mDataDialog = mBuilder.create();
        mDataDialog.setCancelable(false);
        mDataDialog.setCanceledOnTouchOutside(false);
        mDataDialog.show();
    }


    /**
     * An empty name leaves the label's layout text; connectToDevice later sends whatever this
     * label shows as the device name.
     */
    private void setProfileName() {
        String userName = DeviceInfoProvider.getInstance(this).getUserName();
        if (!TextUtils.isEmpty(userName)) {
            profileName.setText(userName);
        }
    }

    /**
     * Dispatches on the bundle's TYPE string; a message without a TYPE, or with an unknown one, is
     * ignored. The work for NEXT_FILE_TRANSFER and FILE_TRANSFER_COMPLETE runs on new threads,
     * while list handling, broadcasts and map updates run here on the handler's thread.
     */
    private void onMessageReceived(Message msg) {
        Log.d("ReceiverShareActivity", "Hello in handleMessage");

        Bundle data = msg.getData();
        if (data == null) return;

        String type = data.getString("TYPE");
        if (type == null) return;

        Log.d("ReceiverShareActivity", "Hello in handleMessage type = " + type + "  " + mReceiverShareFragment);

        // Forwards the TRANSFER_PAUSE flag to listeners under the extra name isResumed on the
        // "Receiver-Paused" broadcast.
        if (type.equals("FILE_TRANSFER_PAUSE")) {
            boolean isPaused = data.getBoolean("TRANSFER_PAUSE");
            Log.d("ReceiverShareActivity", "Hello in handleMessage Pause" + isPaused);

            LocalBroadcastManager.getInstance(ReceiverShareActivity.this).sendBroadcast(new Intent("Receiver-Paused").putExtra("isResumed", isPaused));
        } else if (type.equals("FILE_TRANSFER_PROGRESS")) {
            // Progress is routed by role. IOS_SENDER counts send progress; IOS_RECEIVER and every
            // other role call onProgressUpdate, which differ only in the last argument, true for
            // IOS_RECEIVER.
            if (platformType.equals("IOS_SENDER")) {
                TransferManager.appContext = this;
                TransferManager.INSTANCE.onSendProgress(data);
            } else if (platformType.equals("IOS_RECEIVER")) {
                TransferManager.appContext = this;
                TransferManager.INSTANCE.onProgressUpdate(data, ReceiverShareActivity.this, true);
            } else {
                TransferManager.appContext = this;
                TransferManager.INSTANCE.onProgressUpdate(data, ReceiverShareActivity.this, false);
            }
        } else if (type.equals("NEXT_FILE_TRANSFER")) {
            // In the IOS_SENDER role the first file event can arrive before any list was shown, so
            // the list in FileReceiver.sharedBundle is handled first. isTransferring is set before
            // startIpDetectDelayed, so that call only clears ipDetectionStarted and returns
            // without scanning again.
            if (platformType.equals("IOS_SENDER")) {
                if (mReceiverShareFragment == null) {
                    isTransferring = true;
                    startIpDetectDelayed();
                    handleTransferList(FileReceiver.sharedBundle);
                }
                // Only the event at POSITION 0 carries the remote name; a missing POSITION reads
                // as -1 and keeps the earlier name.
                if (data.getInt("POSITION", -1) == 0) {
                    remoteDeviceName = data.getString("name");
                }
                // mSenderService is created in onCreate for this role, so hasSession can be called
                // here.
                Log.d("ReceiverShareActivity", "Hello connectionDisconnected mSenderService " + mSenderService.hasSession() + " " + remoteDeviceName);
                new Thread(new ReceiverResumeTask(ReceiverShareActivity.this, data)).start();
            } else if (platformType.equals("ANDROID_RECEIVER")) {
                // Roles other than IOS_SENDER and ANDROID_RECEIVER, IOS_RECEIVER included, take no
                // action on this event.
                new Thread(new ReceiverRestoreTask(ReceiverShareActivity.this, data)).start();
            }
        } else if (type.equals("FILE_TRANSFER_COMPLETE")) {
            // Both iOS roles get the same first-event list setup as above and then a role-specific
            // task on a new thread; any other role runs ReceiverStartTaskNoFlag without that
            // setup.
            if (platformType.equals("IOS_SENDER")) {
                if (mReceiverShareFragment == null) {
                    isTransferring = true;
                    startIpDetectDelayed();
                    handleTransferList(FileReceiver.sharedBundle);
                }
                new Thread(new ReceiverBootTask(ReceiverShareActivity.this, data)).start();
            } else if (platformType.equals("IOS_RECEIVER")) {
                if (mReceiverShareFragment == null) {
                    isTransferring = true;
                    startIpDetectDelayed();
                    handleTransferList(FileReceiver.sharedBundle);
                }
                Log.d("ReceiverShareActivity", "Hello fileTransfer categoryDataString iosPlatformType shareType = " + type);
                new Thread(new ReceiverInitTask(ReceiverShareActivity.this, data)).start();
            } else {
                new Thread(new ReceiverStartTaskNoFlag(ReceiverShareActivity.this, data)).start();
            }
        } else if (type.equals("FILE_TRANSFER_CANCELED")) {
            // Named by this device's role, as for DEVICE_DISCONNECTED below.
            LocalBroadcastManager.getInstance(ReceiverShareActivity.this).sendBroadcast(new Intent("Receiver-Paused").putExtra("Transfer_Cancel", platformType.equals("IOS_SENDER") ? "Sender" : "Receiver"));
        } else if (type.equals("LIST_TRANSFER")) {
            // Only IOS_RECEIVER marks the transfer as running here; for other roles this branch
            // leaves isTransferring unchanged, so detection and new connections go on until
            // another message sets it.
            if (platformType.equals("IOS_RECEIVER")) {
                isTransferring = true;
                Log.d("ReceiverShareActivity", "Hello handleMessage isTransferring " + isTransferring);
                handleTransferList(data);
            } else
                handleTransferList(data);
        } else if (type.equals("DEVICE_DISCONNECTED")) {
            // The broadcast names this device's side: Sender for IOS_SENDER, Receiver for the two
            // receiving roles, and no broadcast for any other role. transferStarted is set so that
            // onBackPressed no longer offers to cancel the transfer, and the IP leaves all three
            // maps, so connectToDevice no longer finds it in connectedIps.
            if (platformType.equals("IOS_SENDER")) {
                LocalBroadcastManager.getInstance(ReceiverShareActivity.this).sendBroadcast(new Intent("Receiver-Paused").putExtra("Transfer_Cancel", "Sender"));
            } else if (platformType.equals("IOS_RECEIVER") || platformType.equals("ANDROID_RECEIVER")) {
                LocalBroadcastManager.getInstance(ReceiverShareActivity.this).sendBroadcast(new Intent("Receiver-Paused").putExtra("Transfer_Cancel", "Receiver"));
            }

            if (mReceiverShareFragment != null) {
                mReceiverShareFragment.transferStarted = true;
            }
            String disconnectedIp = data.getString("ip");
            Log.d("ReceiverShareActivity", "Hello handleMessage DEVICE_DISCONNECTED " + disconnectedIp);
            if (connections != null) {
                connections.remove(disconnectedIp);
            }

            if (scanResults != null) {
                scanResults.remove(disconnectedIp);
            }

            if (connectedIps != null) {
                connectedIps.remove(disconnectedIp);
            }
        } else if (type.equals("DEVICE_INFO")) {
            // Marks the transfer as running, which stops further connections, and stores the peer
            // under its IP. The picture value goes into the model field, which handleTransferList
            // reads back as remoteDevicePic.
            isTransferring = true;
            ClientScanResult result = new ClientScanResult();
            result.ipAddress = data.getString("ip");
            result.hardwareAddress = data.getString("mac");
            result.deviceName = data.getString("name");
            result.model = data.getString("pic");
            Log.d("ReceiverShareActivity", "Hello handleMessage  DEVICE_INFO = " + result.deviceName);
            if (scanResults == null) scanResults = new HashMap<>();
            scanResults.put(result.ipAddress, result);
        } else if (type.equals("DEVICE_LOW_MEMORY")) {
            showResourceAlert(R.string.low_memory, android.R.string.ok, new ExitOnBackCallback(ReceiverShareActivity.this));
        } else if (type.equals("ERROR")) {
            // An error stops the hotspot and marks the transfer as started for onBackPressed; only
            // roles other than the two iOS ones broadcast it, with the whole Message attached
            // under Error.
            if (mReceiverShareFragment != null) {
                mReceiverShareFragment.transferStarted = true;
            }
            disableHotspot();
            if (!platformType.equals("IOS_RECEIVER") && !platformType.equals("IOS_SENDER")) {
                LocalBroadcastManager.getInstance(ReceiverShareActivity.this).sendBroadcast(new Intent("Receiver-Paused").putExtra("Transfer_Cancel", "Receiver_Error").putExtra("Error", msg));
            }

        }
    }


    /**
     * Shows a transfer list whose file path arrives under the bundle key "pic". The iOS roles read
     * JSON text with a lenient Gson and pass it to showIosTransferList, and a missing file or a
     * parse failure ends without any effect. Other roles read a serialized list with
     * readTransferList and need both connections and scanResults, so a list that arrives before
     * connectToDevice and DEVICE_INFO have both run is only logged.
     */
    public void handleTransferList(Bundle data) {
        Log.e("ReceiverShareActivity", "Hello Error in onStartListTransfer " + mReceiverShareFragment);

        if (data == null) {
            return;
        }
        String listPath = data.getString("pic");
        String ip = data.getString("ip");
        ArrayList<FileData> fileList = null;
        FileDataArrayModel fileDataArrayModel = null;

        if (platformType.equals("IOS_SENDER") || platformType.equals("IOS_RECEIVER")) {
            Log.e("ReceiverShareActivity", "Hello Error in showIosTransferList");
            if (new File(listPath).exists()) {
                File listFile = new File(listPath);
                try (FileInputStream listStream = new FileInputStream(listFile)) {
                    String json = IOUtils.toString(listStream, "UTF-8");
                    Log.e("ReceiverShareActivity", "Hello readIosTransferList " + json);
                    fileDataArrayModel = new GsonBuilder().setLenient().create().fromJson(json, FileDataArrayModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fileDataArrayModel != null) {
                    showIosTransferList(fileDataArrayModel);
                }
            }
        } else {
            File listFile = new File(listPath);
            fileList = readTransferList(listFile);
            Log.d("ReceiverShareActivity", "Hello in handleMessage showTransferList");

            if (connections != null && scanResults != null) {
                clientConnection = connections.get(ip);
                ClientScanResult result = scanResults.get(ip);
                // The first list initializes TransferManager with its file list, then with the
                // category map and sharing type taken from the first file's JSON sharing data.
                if (!SharingInitlized) {
                    SharingInitlized = true;
                    TransferManager.appContext = this;
                    TransferManager transferManager = TransferManager.INSTANCE;
                    transferManager.setFileDataList(fileList);
                    // CategoryMapTokenA supplies the generic HashMap type for Gson, since a plain
                    // class literal would not carry the CategoryData value type.
                    Type fileType = new CategoryMapTokenA(ReceiverShareActivity.this).getType();
                    if (fileList != null && fileList.size() > 0) {
                        HashMap<String, CategoryData> mTempCategoryMap = gson.fromJson(fileList.get(0).getSharingData(), fileType);
                        TransferManager.appContext = this;
                        TransferManager.defaultFalse = fileList.get(0).getSharingType();
                        TransferManager.appContext = this;
                        transferManager.setCategoryMap(mTempCategoryMap);
                        // The files a resumed list marks completed count in the category rows too.
                        for (FileData done : fileList) if (done.isCompleted()) transferManager.updateFileProgress(done, 100, false);
                        fileList.get(0).getEstimateTime();
                    }
                    LocalBroadcastManager.getInstance(ReceiverShareActivity.this).sendBroadcast(new Intent("Sharing-initialized")
                            .putExtra("SharingType", "Receiving"));
                }
                // After any accepted list the two-minute timer is cancelled, the radar stops and a
                // new fragment replaces the old one; the remote name and picture come from that
                // IP's scan result.
                mFilesList = fileList;
                cancelTimer();
                rv.stopScan();
                mReceiverShareFragment = new ReceiverShareFragment();
                remoteDeviceName = result.deviceName;
                remoteDevicePic = result.model;
            } else {
                Log.e("ReceiverShareActivity", "Error in showTransferList Objects should not be null here");
            }
        }
    }

    /** The transfer list a sender wrote to listFile, or null when it can't be read. */
    public static ArrayList<FileData> readTransferList(File listFile) {
        ArrayList<FileData> fileList = null;
        try (FileInputStream fileInputStream = new FileInputStream(listFile);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream) {
                // Every class descriptor in the stream passes this check before its class is
                // loaded. The first name isTransferListClass rejects throws InvalidClassException,
                // which the catch below turns into a null result like any other read error.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isTransferListClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in transfer list");
                    }
                    return super.resolveClass(desc);
                }
            }) {
            // A top-level object that is not an ArrayList throws ClassCastException, which is also
            // caught; the element types are not checked here.
            fileList = (ArrayList<FileData>) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }

    /**
     * Decides from a JVM class name whether the stream may load that class. Leading '[' marks are
     * stripped, so "[[I" becomes "I", and a one-letter name is a primitive code, which is allowed.
     * "[Ljava.lang.String;" loses its L and semicolon to become "java.lang.String", which passes.
     * The allowed names are java.lang outside java.lang.reflect, java.util, java.io.File and the
     * two model packages, so "java.lang.reflect.Proxy" or "java.net.URL" is refused.
     */
    private static boolean isTransferListClass(String name) {
        String className = name;
        while (className.startsWith("[")) {
            className = className.substring(1);
        }
        if (className.length() == 1) {
            return true;
        }
        if (className.startsWith("L") && className.endsWith(";")) {
            className = className.substring(1, className.length() - 1);
        }
        return (className.startsWith("java.lang.") && !className.startsWith("java.lang.reflect."))
                || className.startsWith("java.util.")
                || className.equals("java.io.File")
                || className.startsWith("com.evdadex.share.models.")
                || className.startsWith("com.example.transferdatamodel.models.");
    }

    /**
     * Switches the screen from the radar to the hotspot panel with SSID, password and QR code. The
     * SSID is stored as profileName's tag, which connectToDevice appends to the device name after
     * "OREO". The QR text is the SSID and key joined by a colon, for example "SmartSwitch:" when
     * the key is empty, which also hides the password line; a failed encode leaves the QR view
     * empty.
     */
    public final void showHotspotBarcode(String ssid, String temppreshareKey) {
        Log.d("ReceiverShareActivity", "Hello in showHotSpotBarCode");

        ImageView ivHotspotBarcode = findViewById(R.id.iv_oreo_hotspot_barcode);
        ImageView centerImage = findViewById(R.id.centerImage_oreo);
        TextView tv_profileName = findViewById(R.id.tv_profile_name_oreo);
        TextView tv_network_name = findViewById(R.id.tv_hotspot_name);
        TextView tv_password = findViewById(R.id.tv_hotspot_password);

        if (profileName != null) {
            profileName.setTag(ssid);
            profileName.setVisibility(View.GONE);
        }
        // The profile picture and name are copied into the panel's own views, because the original
        // views are hidden further down.
        if (centerImageView != null && centerImageView.getDrawable() != null)
            centerImage.setImageDrawable(centerImageView.getDrawable());
        if (profileName != null && profileName.getText().toString() != null) {
            tv_profileName.setText(profileName.getText().toString());
        }

        String network_name = "HotSpot : " + ssid;
        String hotspot_password = "Password : " + temppreshareKey;

        tv_network_name.setText(network_name);
        tv_password.setText(hotspot_password);
        if (temppreshareKey.isEmpty()) {
            tv_password.setVisibility(View.GONE);
        } else {
            tv_password.setVisibility(View.VISIBLE);
        }
        try {
            Bitmap qrBitmap = createQrBitmap(ssid + ":" + temppreshareKey);
            ivHotspotBarcode.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
            ivHotspotBarcode.setImageBitmap(null);
        }
        if (centerImageView != null)
            centerImageView.setVisibility(View.GONE);
        if (rv != null)
            rv.setVisibility(View.GONE);
        if (oreo_hotspot_layout != null)
            oreo_hotspot_layout.setVisibility(View.VISIBLE);
        if (receive_circleImage != null)
            receive_circleImage.setVisibility(View.GONE);
        if (rv != null)
            rv.stopScan();

    }

    /**
     * Installs a transfer list that arrived as JSON in an iOS role; it reads element 0 for the
     * category map and the total size, so the list needs at least one entry. The first call keeps
     * only categories named in R.array.category_name_arr, in that array's order. With A (size 100)
     * and B (size 50) present and C absent, the map holds A then B and the first file's total
     * becomes 150. Later calls only replace mFilesList and the fragment.
     */
    public final void showIosTransferList(FileDataArrayModel dataArrayModel) {
        Log.d("ReceiverShareActivity", "Hello in handleMessage showIosTransferList" + dataArrayModel.getSelectedFileData().get(0).getSharingData());
        List<FileData> fileList;
        if (!SharingInitlized) {
            SharingInitlized = true;
            Type fileType = new CategoryMapTokenB(ReceiverShareActivity.this).getType();
            HashMap<String, CategoryData> mTempCategoryMap = gson.fromJson(dataArrayModel.getSelectedFileData().get(0).getSharingData(), fileType);
            FileData mData = dataArrayModel.getSelectedFileData().get(0);
            String[] categoryArray = getResources().getStringArray(R.array.category_name_arr);
            HashMap<String, CategoryData> mFilterCategoryMap = new LinkedHashMap<>();
            long totalSize = 0;
            for (String s : categoryArray) {
                if (mTempCategoryMap.containsKey(s)) {
                    totalSize = totalSize + mTempCategoryMap.get(s).getTotalSize();
                    mFilterCategoryMap.put(s, mTempCategoryMap.get(s));
                }
            }
            mData.setTotalFileSize(totalSize);
            TransferManager.appContext = this;
            TransferManager transferManager = TransferManager.INSTANCE;
            transferManager.setCategoryMap(mFilterCategoryMap);
            TransferManager.appContext = this;
            TransferManager.defaultFalse = dataArrayModel.getSelectedFileData().get(0).getSharingType();
            TransferManager.appContext = this;
            transferManager.setFileDataList(dataArrayModel.getSelectedFileData());
            Log.d("ReceiverShareActivity", "Hello in handleMessage totalSize " + dataArrayModel.getSelectedFileData().get(0).getTotalFileSize() + " Size in Mb " + FileUtils.formatFileSize(dataArrayModel.getSelectedFileData().get(0).getTotalFileSize()));
            dataArrayModel.getSelectedFileData().get(0).getEstimateTime();
            remoteDeviceName = dataArrayModel.getDeviceInfo().getName();
            // The SharingType extra tells listeners which side this device is on: Send for
            // IOS_SENDER, Receiving otherwise.
            if (platformType.equals("IOS_SENDER"))
                LocalBroadcastManager.getInstance(ReceiverShareActivity.this).sendBroadcast(new Intent("Sharing-initialized").putExtra("SharingType", "Send"));
            else
                LocalBroadcastManager.getInstance(ReceiverShareActivity.this).sendBroadcast(new Intent("Sharing-initialized").putExtra("SharingType", "Receiving"));

        }

        fileList = dataArrayModel.getSelectedFileData();
        mFilesList = fileList;
        cancelTimer();
        if (rv != null) {
            rv.stopScan();
        }
        mReceiverShareFragment = new ReceiverShareFragment();
        Log.d("ReceiverShareActivity", "Hello in handleMessage showTransferList mReceiverShareFragment" + mReceiverShareFragment);
    }

    /**
     * Shows the radar and starts the hotspot by whichever route the API level allows. A handler is
     * made only when none exists, so repeated calls from onCreate and onRestart reuse it.
     */
    public final void startHotspot() {
        if (mHandler == null) {
            mHandler = new MessageHandler(ReceiverShareActivity.this);
        }
        rv.setVisibility(View.VISIBLE);
        oreo_hotspot_layout.setVisibility(View.GONE);
        rv.startScan();
        // The status reads the creating text followed by "SmartSwitch)"; onHotspotCreated rewrites
        // it with the actual SSID and adds the created notice.
        txtStatus.setText(getResources().getString(R.string.creating_hotspot) + "SmartSwitch)");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Permissions and location settings are checked first; onFinish then turns the
            // hotspot on, onProgress gives up.
            resultListener = this;
            requestStoragePermissions();
            return;
        }
        if (wifiApManager == null) {
            wifiApManager = new WifiApManager(ReceiverShareActivity.this);
        }
        // On older releases the enable work runs on the thread pool, and HotspotEnableTask reports
        // back through onHotspotCreated or onHotspotFailed.
        HotspotEnableTask enableApTask = new HotspotEnableTask(wifiApManager, ReceiverShareActivity.this);
        enableApTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    /**
     * The work is posted to the UI thread, where a missing WifiApManager is created before
     * turnOnHotspotOreo needs it.
     */
    @Override
    public void onFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (wifiApManager == null) {
                    wifiApManager = new WifiApManager(ReceiverShareActivity.this);
                }
                turnOnHotspotOreo();
            }
        });
    }

    /**
     * A call while a reservation exists does nothing. The AP-state receiver is registered once per
     * WifiApManager and shares its callback with the hotspot request, whose results are delivered
     * on a main-looper handler. An IllegalStateException from startLocalOnlyHotspot is only
     * printed.
     */
    private void turnOnHotspotOreo() {
        Log.d("ReceiverShareActivity", "Hello in turnOnHotspotOreo");
        if (mReservation != null) {
            Log.d("ReceiverShareActivity", "Hello hot spot already created");
        } else {
            Log.d("ReceiverShareActivity", "Hello creating HotspotOreo");
            if (wifiApManager == null) {
                Log.e("ReceiverShareActivity", "Error in turnOnHotspotOreo");
                return;
            }
            final WifiApManager wifiApManagerOreo = wifiApManager;
            ReceiverHotspotCallback mCallback = new ReceiverHotspotCallback(ReceiverShareActivity.this);
            final Handler handler = new Handler(Looper.getMainLooper());
            if (wifiApManagerOreo.hotspotStateReceiver == null) {
                WifiApManager.HotspotStateReceiver stateReceiver = wifiApManagerOreo.hotspotStateReceiver = new WifiApManager.HotspotStateReceiver(mCallback);
                // From API 33 the registration is made with a flag that keeps the receiver
                // unexported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    wifiApManagerOreo.context.registerReceiver(stateReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    wifiApManagerOreo.context.registerReceiver(stateReceiver, new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED"));
                }
            }
            try {
                wifiApManagerOreo.wifiManager.startLocalOnlyHotspot(mCallback, handler);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Picks one of two confirm dialogs. The cancel-transfer dialog appears only when a fragment
     * exists, its adapter isn't showing transfer state, transferStarted is false and the accepted
     * connection still has its client and an open, connected socket. For example, a live socket
     * with a ShareClient before any file starts gives cancel_transfer; once DEVICE_DISCONNECTED or
     * ERROR has set transferStarted, the exit dialog appears instead, as in every other case.
     */
    @Override
    public void onBackPressed() {
        if (mReceiverShareFragment != null) {
            FileTransferAdapter adapter = mReceiverShareFragment.adapter;
            boolean notTransferring = adapter == null || !adapter.showTransferState;
            if (notTransferring && !mReceiverShareFragment.transferStarted) {
                boolean isServerNotDead;
                if (clientConnection == null) {
                    isServerNotDead = true;
                } else {
                    Socket socket = clientConnection.socket;
                    boolean socketDown = socket == null || socket.isClosed() || !socket.isConnected();
                    // The role is read from TransferSigner.placeholder, the same source as
                    // platformType; iOS roles keep their client in clientThread and the others in
                    // shareClient, matching how connectToDevice stores them.
                    if (TransferSigner.placeholder.equals("IOS_SENDER") || TransferSigner.placeholder.equals("IOS_RECEIVER"))
                        isServerNotDead = clientConnection.clientThread == null || socketDown;
                    else
                        isServerNotDead = clientConnection.shareClient == null || socketDown;
                }
                if (!isServerNotDead) {
                    showConfirmDialog(R.string.cancel_transfer, R.string.yes, R.string.no, new FileTransferCancelCallback(ReceiverShareActivity.this));
                    return;
                }
            }
        }
        showConfirmDialog(R.string.cancel_connection_receiver, R.string.yes, R.string.no, new ExitReceiverCallback(ReceiverShareActivity.this));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same confirm logic as the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * On return to the screen with mobile data off, a pending data dialog is closed and the
     * hotspot started; mDataDialog is non-null only after createDataDialog has run.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (mDataDialog != null && !ShareUtils.isMobileConnected(ReceiverShareActivity.this)) {
            mDataDialog.dismiss();
            startHotspot();
        }
    }


    /**
     * disableHotspot runs before the fields are nulled because it reads txtStatus, rv,
     * wifiApManager and clientConnection. The IP-detect receiver is registered only while the API
     * 30+ scan runs, so unregistering it can throw IllegalArgumentException, which is ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disableHotspot();
        txtStatus = null;
        profileName = null;
        centerImageView = null;
        rv = null;
        mDataDialog = null;
        mHandler = null;
        wifiApManager = null;
        countDownTimer = null;
        clientConnection = null;
        mReceiverShareFragment = null;
        scanResults = null;
        connectedIps = null;
        connections = null;
        mFilesList = null;
        oreo_hotspot_layout = null;
        Runtime.getRuntime().gc();
        System.gc();
        LocalBroadcastManager.getInstance(ReceiverShareActivity.this).unregisterReceiver(mInteruptReceiver);
        try {
            unregisterReceiver(mIpDetectReceiver);
        } catch (IllegalArgumentException e) {
            // not registered at this point
        }
        // A scan report already on its way finds no screen.
        mIpDetectReceiver.activityRef.clear();
        stopService(new Intent(ReceiverShareActivity.this, IPDetectService.class));
    }

    /**
     * Cancels the timeout and the radar, then closes the hotspot by API level. From API 26 the
     * reservation is closed through ReservationCloser on the UI thread and clearHotspotMemory runs
     * at once; before that, HotspotDisableTask turns the hotspot off on the thread pool and calls
     * clearHotspotMemory when it ends. It is reached from ERROR messages, exitActivity, onProgress
     * and onDestroy, so it can run more than once.
     */
    public void disableHotspot() {
        cancelTimer();

        if (txtStatus != null) {
            txtStatus.setText(getString(R.string.disabling_hotspot));
        }
        if (rv != null) {
            rv.stopScan();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            turnOffHotspotOreo();
            clearHotspotMemory();
        } else {
            HotspotDisableTask disableApTask = new HotspotDisableTask(wifiApManager, ReceiverShareActivity.this);
            disableApTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }

    }

    private void turnOffHotspotOreo() {
        runOnUiThread(new ReservationCloser(ReceiverShareActivity.this));
    }

    /**
     * Below API 26 it also stops the hotspot through StopHotspotWithoutActivity and turns Wi-Fi
     * back on. The AP-state receiver is unregistered and dropped along with the manager's
     * callback, and the accepted connection is torn down. Nulling mHandler stops detection and new
     * connections. A repeated call finds wifiApManager and clientConnection null and skips their
     * steps.
     */
    public final void clearHotspotMemory() {
        if (wifiApManager != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                StopHotspotWithoutActivity stopHotspotWithoutActivity = new StopHotspotWithoutActivity(wifiApManager);
                stopHotspotWithoutActivity.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                wifiApManager.wifiManager.setWifiEnabled(true);


            }
            WifiApManager manager = wifiApManager;
            WifiApManager.HotspotStateReceiver stateReceiver = manager.hotspotStateReceiver;
            if (stateReceiver != null) {
                unregisterReceiver(stateReceiver);
            }
            Log.e("WifiApManager", "Hello Error in clearMemory");
            manager.hotspotStateReceiver = null;
            manager.callback = null;
        }
        if (clientConnection != null)
            clientConnection.tearDown();
        mHandler = null;
        wifiApManager = null;
        clientConnection = null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("ReceiverShareActivity", "Error in onTrimMemory " + level);
    }

    /**
     * Turns the hotspot off on the thread pool, and a manager that is already gone counts as
     * failure. Either way, onPostExecute runs clearHotspotMemory on the UI thread if the activity
     * still exists.
     */
    public static class HotspotDisableTask extends AsyncTask<String, Void, Boolean> {
        public final WeakReference<WifiApManager> managerRef;
        public final WeakReference<ReceiverShareActivity> activityRef;

        public HotspotDisableTask(WifiApManager wifiApManager, ReceiverShareActivity activity) {
            managerRef = new WeakReference<>(wifiApManager);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return managerRef.get() != null && managerRef.get().setHotspotEnabled(false);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            ReceiverShareActivity activity = activityRef.get();
            if (activity != null) {
                activity.clearHotspotMemory();
            }
        }

    }

    /**
     * Turns the hotspot on off the main thread after reading the AP state; a state equal to 14
     * counts as unusable. Any exception, including a NullPointerException when the manager is
     * already gone, also counts as unusable, and the short-circuit then skips setHotspotEnabled.
     */
    public static class HotspotEnableTask extends AsyncTask<String, Void, Boolean> {
        public final WeakReference<WifiApManager> managerRef;
        public final WeakReference<ReceiverShareActivity> activityRef;

        public HotspotEnableTask(WifiApManager wifiApManager, ReceiverShareActivity activity) {
            managerRef = new WeakReference<>(wifiApManager);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            WifiApManager manager = managerRef.get();
            boolean apStateUsable;
            // getWifiApState is hidden, so it is called by reflection
            try {
                apStateUsable = ((Integer) manager.wifiManager.getClass().getMethod("getWifiApState").invoke(manager.wifiManager)).intValue() != 14;
            } catch (Exception e) {
                Log.e(WifiApManager.class.toString(), "", e);
                apStateUsable = false;
            }
            return apStateUsable && managerRef.get().setHotspotEnabled(true);
        }

        /**
         * On success the fixed SSID SmartSwitch goes to onHotspotCreated, and the iOS roles also
         * get a QR code with an empty key, which hides the password line. On failure the status
         * shows the failure notice and the radar stops.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                activityRef.get().onHotspotCreated("SmartSwitch");
                if (activityRef.get().platformType.equals("IOS_RECEIVER") || activityRef.get().platformType.equals("IOS_SENDER")) {
                    activityRef.get().showHotspotBarcode("SmartSwitch", "");
                }
            } else {
                activityRef.get().onHotspotFailed();
            }
        }

    }

    /**
     * Reports a created hotspot, starts address detection and starts the 120000 ms (two-minute)
     * ConnectionTimeoutTimer. The timer is made only when none is running, so a repeated call
     * keeps the first countdown; a null SSID falls back to SmartSwitch.
     */
    public final void onHotspotCreated(String ssid) {
        if (ssid == null) {
            ssid = "SmartSwitch";
        }
        findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);

        if (txtStatus != null) {
            txtStatus.setText(getString(R.string.creating_hotspot) + ssid + ")");
            txtStatus.append(getString(R.string.hotspot_created));
        }
        // startIpDetection returns at once if mHandler is null or detection is already running.
        startIpDetection();

        if (countDownTimer == null) {
            countDownTimer = new ConnectionTimeoutTimer(ReceiverShareActivity.this, 120000L, 120000L);
            countDownTimer.start();
        }
    }

    public final void onHotspotFailed() {
        if (txtStatus != null) {
            txtStatus.append(getResources().getString(R.string.hotspot_failure));
        }
        rv.stopScan();
    }

    /**
     * Starts one round of address detection. From API 30 any previous IPDetectService is stopped,
     * the receiver is registered and the service started again, with results arriving in
     * ipDetectReceiverHolder. Below that, an ArpScanTask runs on a new thread with the
     * WifiApManager and an empty Marker, so API 29, for example, takes the ARP route.
     */
    public final void startIpDetection() {
        if (mHandler == null) {
            return;
        }

        if (ipDetectionStarted) {
            return;
        }

        ipDetectionStarted = true;

        boolean mUseLegacy = Build.VERSION.SDK_INT < Build.VERSION_CODES.R;

        if (!mUseLegacy) {
            stopService(new Intent(ReceiverShareActivity.this, IPDetectService.class));
            // The service's broadcast comes from this app only; API 33+ needs that said.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mIpDetectReceiver, new IntentFilter("IPDetectReceiver"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mIpDetectReceiver, new IntentFilter("IPDetectReceiver"));
            }
            startService(new Intent(ReceiverShareActivity.this, IPDetectService.class));
        } else {
            Marker marker = new Marker() {};
            Thread th = new Thread(new ArpScanTask(wifiApManager, marker));
            th.start();
        }
    }

    /**
     * Clears ipDetectionStarted even when it then returns, and otherwise schedules
     * startIpDetection 10 ms later on mHandler. Because it is called after each finished service
     * scan, the scans form a loop that ends once isTransferring is set or the handler is dropped.
     */
    public final void startIpDetectDelayed() {
        ipDetectionStarted = false;
        if (mHandler == null || isTransferring) return;

        long REFRESH_RATE = 10L;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startIpDetection();
            }
        }, REFRESH_RATE);
    }


    private void onServiceIPScanDeviceIpFound(ClientScanResult result) {
        Log.e("ReceiverShareActivity", "Hello onServiceIPScanDeviceIpFound" + result.ipAddress);

        connectToDevice(result);
    }

    /**
     * Opens a session to a newly found address. It does nothing after teardown, once a transfer
     * runs, or for an IP already in connectedIps. The IP is recorded before any other work, so a
     * failure further down still blocks another attempt on that address until DEVICE_DISCONNECTED
     * removes it.
     */
    public final void connectToDevice(ClientScanResult result) {
        if (mHandler == null || isTransferring) {
            return;
        }

        if (connectedIps == null)
            connectedIps = new HashSet<>();

        if (connectedIps.contains(result.ipAddress))
            return;

        connectedIps.add(result.ipAddress);

        String ip = result.ipAddress;
        Log.e("ReceiverShareActivity", "Hello Error in callReceiverService " + ip);


        // The name sent is the label text plus "OREO" and the tag set by showHotspotBarcode: with
        // label Phone and tag SmartSwitch it becomes PhoneOREOSmartSwitch, and without a tag it is
        // the label alone.
        String deviceName = profileName.getText().toString();

        String hashCode = (String) profileName.getTag();
        if (!TextUtils.isEmpty(hashCode))
            deviceName += "OREO" + hashCode;

        DeviceConnection session = new DeviceConnection(mHandler);

        // The sender service ends up pointing at the most recent session.
        if (mSenderService != null)
            mSenderService.session = session;

        // As sender, the selected files and this device's name go out first as a JSON list file,
        // queued in session.pendingBundle as a LIST_TRANSFER with POSITION -1. If writing the file
        // fails, the method returns before any client is started or the session is stored.
        if (platformType.equals("IOS_SENDER")) {

            FileDataArrayModel fileDataArrayModel = new FileDataArrayModel();
            fileDataArrayModel.setSelectedFileData(selectedFiles);
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setTYPE("DEVICE_INFO");
            deviceInfo.setName(deviceName);
            fileDataArrayModel.setDeviceInfo(deviceInfo);

            String gsonJson = new Gson().toJson(fileDataArrayModel);

            // The transfer list is written to a file that is sent before the data
            File out = null;
            try {
                // The list goes to TransferFile.txt under the app's .Profiles directory, and an
                // earlier copy is deleted first.
                File listFile = new File(ShareUtils.getAppDir(".Profiles"), "TransferFile.txt");
                if (listFile.exists()) {
                    listFile.delete();
                }
                Log.e("DeviceConnection", "saveIosTransferList " + gsonJson);
                try (FileOutputStream fileOutputStream = new FileOutputStream(listFile);
                     BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream)) {
                    bufferedOutputStream.write(gsonJson.getBytes());
                }
                out = listFile;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (out == null) {
                Log.e("ReceiverShareActivity", "Hello Error in callReceiverService ");
                return;
            } else {
                Log.e("SendingThread", "Hello Error in callReceiverService " + out.length() / 1024);

                Bundle bundle = new Bundle();
                bundle.putString("TYPE", "LIST_TRANSFER");
                bundle.putInt("POSITION", -1);
                bundle.putString("FOLDER_NAME", "LIST_TRANSFER");
                bundle.putString("FILE_NAME", out.getName());
                bundle.putString("FILE_SIZE", String.valueOf(out.length()));
                bundle.putSerializable("FILE_PATH", out);
                bundle.putString("PLATFORM", "Android");
                bundle.putSerializable("CATEGORY_DATA_STRING", "-1,-1,-1");
                session.pendingBundle = bundle;
            }

        } else {
            // Other roles send the name and profile picture with no pending bundle; the cast needs
            // centerImageView to hold a BitmapDrawable, which setImageBitmap in ProfileImageLoader
            // provides.
            session.deviceName = deviceName;
            session.profilePicture = ((BitmapDrawable) centerImageView.getDrawable()).getBitmap();
            session.pendingBundle = null;
        }

        Log.e("DeviceConnection", "Hello Error in connectToServer " + "ip = " + ip);

        // getByName on an IP literal only parses it; if it throws, the error is printed and the
        // session is still stored below without a client. iOS roles get a transfer2.ShareClient
        // kept as clientThread, the others a ShareClient kept as shareClient, each given port
        // 32988 and 10 retries and run on its own thread.
        try {
            InetAddress serverAddress = InetAddress.getByName(ip);
            if (TransferSigner.placeholder.equals("IOS_SENDER") || TransferSigner.placeholder.equals("IOS_RECEIVER")) {
                app.transfer2.ShareClient client = new app.transfer2.ShareClient(session, serverAddress, 32988);
                session.clientThread = client;
                client.retries = 10;
                Thread t1 = new Thread(client);
                t1.start();
            } else {
                ShareClient client = new ShareClient(session, serverAddress, 32988);
                session.shareClient = client;
                client.retries = 10;
                Thread t1 = new Thread(client);
                t1.start();
            }
        } catch (UnknownHostException unknownHostException) {
            unknownHostException.printStackTrace();
        }
        if (connections == null)
            connections = new HashMap<>();
        connections.put(ip, session);
    }

    /**
     * Turns the hotspot off before finishing; onDestroy later runs disableHotspot once more.
     */
    @Override
    public void exitActivity() {
        disableHotspot();
        finish();
    }

    /**
     * Works with or without a running timer and always leaves the field null, so onHotspotCreated
     * can start a fresh one.
     */
    public final void cancelTimer() {

        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = null;
    }

    /**
     * Tears the hotspot state down and closes the screen, the same as exitActivity.
     */
    @Override
    public void onProgress() {
        disableHotspot();
        finish();
    }

    /**
     * Renders text as a QR bitmap requested at 400 by 400, sized from the matrix's own width and
     * height. Any exception from encoding other than WriterException is wrapped in one, so callers
     * need a single catch.
     */
    public final Bitmap createQrBitmap(String text) throws WriterException{
        BarcodeFormat mBarcodeType = BarcodeFormat.QR_CODE;
        BitMatrix result;
        try {
            result = new MultiFormatWriter().encode(text, mBarcodeType, 400, 400, null);

        } catch (WriterException iae) {
            throw iae;
        } catch (Exception ex) {
            throw new WriterException(ex);
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        // Row-major fill: pixel (x, y) lands at y*width + x, so (3, 2) lands at 803 in a 400-wide
        // matrix; set modules become opaque black and the rest opaque white.
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
