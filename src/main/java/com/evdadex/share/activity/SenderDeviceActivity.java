/*
 * Lets the user pick a nearby receiving device and send it a prepared file list. onCreate reads
 * shared files from the launching intent, then fills fileList either from a stored paused transfer
 * or through an observer on TransferManager's live list, and starts discovery through
 * WifiSenderService. Found devices appear on the radar and random-text views. Clicking one either
 * opens a ConnectDialog or writes fileList to a file and sends it over the helper's session.
 * Connection-state callbacks and QR scan results drive that dialog, and while ll_transfer_layout
 * is visible a transfer is treated as running, which blocks rescans and device clicks.
 */
package com.evdadex.share.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;
import com.evdadex.share.connection.ClientScanResult;
import com.evdadex.share.models.FileData;
import com.evdadex.share.models.PauseData;
import com.evdadex.share.views.RadarScanView;
import com.evdadex.share.views.RandomTextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.lifecycle.MutableLiveData;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import app.transfer.ui.BaseShareActivity;
import app.transfer.ui.FinishCallback;
import app.transfer.ui.ShareStartClickListener;
import app.transfer.ui.SenderCancelReceiver;
import app.transfer.ui.ResumeSharingClickListener;
import app.transfer.ui.RandomTextListener;
import app.transfer.ui.SenderListObserver;
import app.share.ui.ConnectDialog;
import app.share.ui.DialogClearListener;
import app.share.ui.DialogNavigateListener;
import app.network.WifiSenderService;
import app.media.fetch.PauseTransferStore;
import app.media.fetch.ShareUtils;
import app.media.fetch.DeviceInfoProvider;
import app.media.fetch.ConnectionState;
import app.transfer.TransferManager;
import app.transfer.TransferSigner;
import app.transfer.callback2.TransferControl;
import app.transfer.callback2.TransferFlag;
import app.transfer.callback2.TransferListener;
import app.handler.AdManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Serves as its own transfer callback: the helper is built with this activity as its listener, and
 * onFinish, onProgress and exitActivity are the entry points that restart discovery or close the
 * screen.
 */
public class SenderDeviceActivity extends BaseShareActivity implements TransferFlag, TransferListener {

    private final static String TAG = "SenderDeviceActivity";

    /**
     * Created lazily by startDiscovery and reused afterwards; onDestroy and stopDiscovery check it
     * for null before marking it stopped.
     */
    public WifiSenderService transferHelper;
    /**
     * Checked by onResume, which clears it and restarts the scan once.
     */
    public boolean needsRescan = false;
    public RadarScanView radarScanView;
    /**
     * Gates the 100 ms vibration in onDeviceFound; set to true again in onCreate.
     */
    public boolean vibrateEnabled = true;
    public AlertDialog alertDialog;
    public RelativeLayout horizontalView;
    /**
     * Replaced from stored pause data on resume, otherwise filled through the live-data observer;
     * the cancel path reads the total size from its first entry.
     */
    public ArrayList<FileData> fileList = new ArrayList<>();
    public TextView secondTextView;
    public TextView firstTextView;
    public TextView txt_resume_to_new_device;
    public TextView mSenderTextView;
    public RandomTextView randomTextView;
    public LinearLayout adsBannerLayout;
    public TextView profileNameText;
    public RelativeLayout ll_transfer_layout;
    public boolean isStarted;
    /**
     * Non-null only while a ConnectDialog is shown; dismissScanDialog always resets it, and
     * onConnectionStateChanged and onActivityResult do nothing while it is null.
     */
    public ConnectDialog scanDialog;
    /**
     * Recorded when a file list is sent, and passed to finishTransfer if the sender later cancels.
     */
    public String deviceName;
    public String deviceAddress;
    public Toolbar toolbar;
    public Vibrator vibrator;
    public TextView cancelTransfer;
    /**
     * Registered in onCreate for "Sharing-Interupt" and unregistered in onDestroy.
     */
    public BroadcastReceiver interruptReceiver;
    public static final int defaultMode = 0;
    /**
     * Read from the "webshare" intent extra; when true, onFinish and the pre-Marshmallow path skip
     * discovery.
     */
    public boolean webShare = false;

    /**
     * Chooses between two confirmations. During a visible transfer with a live session, accepting
     * tells the client, records the transfer as finished and closes the screen. Otherwise only the
     * connection is cancelled, through FinishCallback.
     */
    public final void showCancelDialog() {
        if (ll_transfer_layout != null && ll_transfer_layout.getVisibility() == View.VISIBLE && transferHelper.hasSession()) {
            showConfirmDialog(R.string.cancel_transfer, R.string.yes, android.R.string.no,
                    new TransferControl() {
                        @Override
                        public void acknowledge() {
                            Bundle _bundle = new Bundle();
                            // The client receives TYPE "FILE_TRANSFER_CANCELED" with SENDER_CANCEL
                            // true, so it can tell a sender cancel from other cancels.
                            _bundle.putString("TYPE", "FILE_TRANSFER_CANCELED");
                            _bundle.putBoolean("SENDER_CANCEL", true);
                            if (transferHelper.session != null) {
                                transferHelper.session.sendToClient(_bundle);
                            }
                            // Every use of TransferManager.INSTANCE in this activity is preceded
                            // by pointing appContext at this activity.
                            TransferManager.appContext = SenderDeviceActivity.this;
                            // Requires fileList to be non-empty, since get(0) throws
                            // IndexOutOfBoundsException on an empty list.
                            TransferManager.INSTANCE.finishTransfer(SenderDeviceActivity.this, true, deviceName,
                                    fileList.get(0).getTotalFileSize(), TransferSigner.placeholder);
                            SenderDeviceActivity.this.finish();
                        }

                        // Declining does nothing, so the transfer keeps running.
                        @Override
                        public void stop() {

                        }
                    });

        } else {
            showConfirmDialog(R.string.cancel_connection, R.string.yes, R.string.no,
                    new FinishCallback(this));
        }

    }
    /**
     * On Marshmallow and later, discovery waits for the storage permission request, whose result
     * goes to this activity as resultListener. Older versions start discovery at once unless web
     * sharing.
     */
    public final void startScanIfAllowed() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            this.resultListener = this;
            requestStoragePermissions();
        }else if (!webShare)
            startDiscovery();
    }

    /**
     * Returns early while a transfer is showing. The stopped flag is reset because stopDiscovery
     * and onDestroy set it, so a retry scan would otherwise stay inert.
     */
    public final void startDiscovery() {
        if (ll_transfer_layout.getVisibility() == View.VISIBLE)
            return;
        if(transferHelper == null)
            transferHelper = new WifiSenderService(SenderDeviceActivity.this,this);
        transferHelper.stopped = false;
        transferHelper.startScan();
        // Runs on the thread-pool executor, so the task is not queued behind other AsyncTasks on
        // the default serial executor.
        new WifiSenderService.SenderInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, transferHelper);
        radarScanView.startScan();
    }

    public void dismissScanDialog() {
        // Any exception from dismiss is only logged; the field is still cleared below.
        try {
            if (scanDialog != null) {
                scanDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        scanDialog = null;
    }

    /**
     * Both the retry button and the stop path close the activity, so there is no in-place retry.
     */
    public final void showFileNotExistDialog(){
        showResourceAlert(R.string.file_not_exist, R.string.retry, new TransferControl() {
            @Override
            public void stop() {
                finish();
            }

            @Override
            public void acknowledge() {
                finish();
            }
        });
    }

    /**
     * Paired results open a ConnectDialog named by the device. Unpaired results need an IP address
     * and a live session. The list is then serialized to "transferList.txt" and sent as a
     * LIST_TRANSFER bundle along with the shown profile name.
     */
    public final void onDeviceClicked(ClientScanResult clientScanResult) {

        Log.e(TAG, "Hello Error in onClickDevice ");

        // The progress indicator is dismissed first, even if the click is then ignored because a
        // transfer is showing.
        dismissProgress();
        if (ll_transfer_layout.getVisibility() == View.VISIBLE)
            return;

        if (clientScanResult.paired) {
            ConnectDialog connectHotspotScanningFragment = new ConnectDialog();
            Bundle args = new Bundle();
            args.putString("param1", clientScanResult.deviceName);
            connectHotspotScanningFragment.setArguments(args);
            scanDialog = connectHotspotScanningFragment;
            scanDialog.show(getSupportFragmentManager(), ConnectDialog.class.getName());

        } else {
            Log.e(TAG, "Hello Error in onClickDevice getIpAddr = " + clientScanResult.ipAddress);
            if (clientScanResult.ipAddress != null) {
                Log.e(TAG, "Hello Error in onClickDevice isConnected = " + transferHelper.hasSession());
                if (transferHelper.hasSession()) {

                    // A null result means the list could not be written; the click then ends
                    // silently, with no toast.
                    File transferFile =ShareUtils.writeObjectToFile(fileList, "transferList.txt");
                    if(transferFile==null)
                        return;
                    Bundle params = new Bundle();
                    params.putString("TYPE", "LIST_TRANSFER");
                    params.putString("name", profileNameText.getText().toString());
                    params.putSerializable("FILE_PATH", transferFile);
                    if (transferHelper.session != null) {
                        transferHelper.session.sendToClient(params);
                    }
                    // Stored only after the list is sent, so cancel reporting names the device
                    // that actually received it.
                    deviceName = clientScanResult.deviceName;
                    deviceAddress = clientScanResult.hardwareAddress;
                    showToast("Sharing Started");

                } else {
                    showToast(getResources().getString(R.string.device_disconnected));

                }
            }
        }
    }

    /**
     * Acts only while the connect dialog exists. DISCONNECTED shows at most one error alert,
     * closing any warning first. CONNECTED closes the dialog. UNABLE_TO_CONNECT shows at most one
     * warning with a retry button. Any other state does nothing.
     */
    public void onConnectionStateChanged(ConnectionState connectionState) {
        dismissProgress();
        Log.d(TAG, "Hello dismissScanOreoFragment " + connectionState);
        if (scanDialog != null){
            switch (connectionState){
                case DISCONNECTED:
                    if(scanDialog.errorDialog == null) {
                        if (scanDialog.warningDialog != null)
                            scanDialog.warningDialog.dismiss();
                        scanDialog.errorDialog = scanDialog.activity.showAlertDialog("Device got disconnected"
                                ,"Ok",new DialogNavigateListener(scanDialog));
                    }
                    // Sent on every DISCONNECTED report, even when the error alert was already
                    // showing.
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("Receiver-Paused").putExtra("Transfer_Cancel", "Device_Disconnected"));
                    break;
                case CONNECTED:
                    dismissScanDialog();
                    break;
                case UNABLE_TO_CONNECT:
                    if(scanDialog.warningDialog == null){
                        scanDialog.warningDialog = scanDialog.activity.showAlertDialog("Unable to connect"
                                ,"Retry", new DialogClearListener(scanDialog));
                    }
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "Error in onActivityResult");
        if(scanDialog != null){
            Log.e("ScanOreoHotSpotFragment", "Error in onActivityResult");

            // Null for any request code other than the scanner's, so other results are ignored.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if(scanResult != null){
                String barCode = scanResult.getContents();
                if(barCode!=null){
                    String [] hotSpotDetails=barCode.split(":");
                    if(hotSpotDetails.length>1){
                        scanDialog.connectWithPassword(hotSpotDetails[0],hotSpotDetails[1]);

                    }else{
                        scanDialog.activity.showToast("Error in hotspot");
                    }
                }

            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrateEnabled = true;
        setContentView(R.layout.activity_search_device);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        new ArrayList<>();
        isStarted = false;


        ArrayList<FileData> files;
        if(getIntent()!=null){
             files = (ArrayList<FileData>) getIntent().getSerializableExtra("files");
        }


        TransferManager.appContext = this;

        if(getIntent()!=null){
            webShare = getIntent().getBooleanExtra("webshare",false);
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String scheme = intent.getScheme();

        // A single shared stream: a missing URI, or one that cannot be resolved to an existing
        // file, opens the dialog that closes the activity.
        if(Intent.ACTION_SEND.equals(action) && type != null){
            Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            System.out.println("SenderDeviceActivity.handleSingleFile"+fileUri);
            if (fileUri == null){
                showFileNotExistDialog();
            } else {
                File fileCreation = uriToFile(this, fileUri);
                if(fileCreation == null || !fileCreation.exists()){
                    showFileNotExistDialog();
                }else{
                    ArrayList<File> shareFile = new ArrayList<>();
                    shareFile.add(fileCreation);

                }
            }
        }else if(Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            ArrayList<Uri> fileUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (fileUris != null && fileUris.size() != 0) {
                ArrayList<File> shareFile = new ArrayList<>();
                for(Uri fileUri:fileUris){
                    File fileCreation = uriToFile(this, fileUri);
                    if(fileCreation != null && fileCreation.exists()){
                        shareFile.add(fileCreation);
                    }
                }
            } else {
                showFileNotExistDialog();
            }
        }else{
            ArrayList<File> files_list = (ArrayList<File>) getIntent().getSerializableExtra("files_list");

        }





        this.secondTextView = (TextView) findViewById(R.id.tv_text_title);
        this.firstTextView = (TextView) findViewById(R.id.tv_text_subtitle);
        this.horizontalView = (RelativeLayout) findViewById(R.id.scroll_view);
        this.cancelTransfer = (TextView) findViewById(R.id.cancel_transfer);


        ImageView centerImage = (ImageView) findViewById(R.id.centerImage);
        this.profileNameText = (TextView) findViewById(R.id.tv_profile_name);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);

        this.radarScanView = (RadarScanView) findViewById(R.id.radar_view);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);


        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        TextView tv_transfered_size = (TextView) findViewById(R.id.tv_transfered_size);
        TextView tv_total_size = (TextView) findViewById(R.id.tv_total_size);

        ll_transfer_layout = (RelativeLayout) findViewById(R.id.ll_transfer_layout);
        this.txt_resume_to_new_device = (TextView) findViewById(R.id.txt_resume_to_new_device);
        this.randomTextView = (RandomTextView) findViewById(R.id.random_textview);
        mSenderTextView = findViewById(R.id.txt_step4);

        // The step text depends on whether the device runs Android O or later.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mSenderTextView.setText(getResources().getString(R.string.txt_step4_android_receive));
        }else{
            mSenderTextView.setText(getResources().getString(R.string.txt_step4_below_android_receive));
        }
        this.randomTextView.setMode(1);
        this.randomTextView.setOnRippleViewClickListener(new RandomTextListener(this));
        this.cancelTransfer.setOnClickListener(new ShareStartClickListener(this));


        // A null or empty stored name is replaced by the device name under "user_name". commit
        // writes synchronously before the name is read back below.
        if(DeviceInfoProvider.getInstance(this).getUserName() == null || DeviceInfoProvider.getInstance(this).getUserName().equals("")){

            DeviceInfoProvider provider = DeviceInfoProvider.getInstance(this);
            String userName = new ShareUtils().getDeviceName();
            SharedPreferences.Editor editor = provider.preferences.edit();
            editor.putString("user_name", userName);
            editor.commit();

        }

        // The name shown here is the one sent with the file list.
        this.profileNameText.setText(DeviceInfoProvider.getInstance(this).getUserName());
        this.txt_resume_to_new_device.setOnClickListener(new ResumeSharingClickListener(this));

        // Scanning starts before the file list is loaded below, so devices can appear while the
        // list is still being prepared.
        startScanIfAllowed();

        // The resume path loads the paused transfer stored under "key" and restores its category
        // map. It replaces fileList with the stored files and hands the list to TransferManager.
        // An empty or missing stored list opens the closing dialog instead.
        if (getIntent().getBooleanExtra("isResume", false)) {
            String key = getIntent().getStringExtra("key");
            PauseTransferStore.init(this);
            PauseData pauseData = PauseTransferStore.getPauseData(key);
            TransferManager.appContext = this;
            TransferManager.INSTANCE.setCategoryMap(pauseData.getTransferMap());
            fileList.clear();
            if(pauseData.getFileList()!=null && pauseData.getFileList().size()>0) {
                fileList.addAll(pauseData.getFileList());
                fileList.get(0).getEstimateTime();
            }else {
                showFileNotExistDialog();
            }
            TransferManager.appContext = this;
            TransferManager.INSTANCE.setFileDataList(fileList);
        }else {
            TransferManager.appContext = this;
            MutableLiveData<ArrayList<FileData>> fileListLive = TransferManager.INSTANCE.fileListLive;
            // Observing with this activity as lifecycle owner stops delivery once it is destroyed.
            fileListLive.observe(this, new SenderListObserver(this,fileListLive));
        }

        this.interruptReceiver = new SenderCancelReceiver(this);
        // The action string is matched exactly as spelled here, so senders must use the same
        // spelling.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.interruptReceiver, new IntentFilter("Sharing-Interupt"));

        AdManager.getInstance().init(this,false);

        this.adsBannerLayout = (LinearLayout) findViewById(R.id.adsbanner);
        this.adsBannerLayout.addView(AdManager.getInstance().getBannerView(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search entry is hidden and only the retry-scan entry is offered.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.retry_scan).setVisible(true);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "Hello Error in onDestroy");

        // The helper is marked stopped, so it no longer calls back into this destroyed activity.
        if(transferHelper!=null){
            transferHelper.stopped = true;
            transferHelper.clearConnection();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.interruptReceiver);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // A retry during a visible transfer only shows a toast and hides the item. Otherwise
        // discovery is stopped fully before being restarted, so the helper is reset between runs.
        if (menuItem.getItemId() == R.id.retry_scan) {
            if (ll_transfer_layout.getVisibility() == View.VISIBLE) {
                showToast("Sharing is In-Progress");
                menuItem.setVisible(false);
            } else {
                stopDiscovery();
                startScanIfAllowed();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        Log.e(TAG, "Hello Error in onBackPressed");
        showCancelDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needsRescan) {
            this.needsRescan = false;
            startScanIfAllowed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ll_transfer_layout.getVisibility() != View.VISIBLE) {
            radarScanView.startScan();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        radarScanView.stopScan();
    }


    /**
     * A null result clears the shown devices. Otherwise a result is added if it is not already
     * present and fewer than 10 are listed, so at most 10 appear. The view is refreshed and the
     * device vibrates on every call, duplicates included.
     */
    public void onDeviceFound(ClientScanResult scanResult) {
        if (scanResult != null) {
            randomTextView.setHeight(radarScanView.getHeight());
            if (!this.randomTextView.resultList.contains(scanResult) && this.randomTextView.resultList.size() < 10) {
                this.randomTextView.resultList.add(scanResult);
            }
            this.randomTextView.showResults();

            if (vibrator == null){
                // The vibrator service is looked up once and cached.
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }
            if (vibrateEnabled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    //deprecated in API 26
                    vibrator.vibrate(100);
                }
            }

        }else{
            randomTextView.resultList.clear();
            randomTextView.showResults();
        }
    }
    public final File uriToFile(Context context, Uri uri) {

        if(ContentResolver.SCHEME_FILE.equals(uri.getScheme())){
            if (uri.getPath() == null) {
                return null;
            }
            File file = new File(uri.getPath());
            return isInsideAppData(context, file) ? null : file;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }

        String filePath = null;
        // Only the first row is read, and the cursor is closed whether or not the column lookup
        // threw.
        if (cursor.moveToNext()) {
            try {
                int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                filePath = cursor.getString(index);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        cursor.close();

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            return isInsideAppData(context, file) ? null : file;
        }

        return null;
    }

    /**
     * Compares canonical paths, so ".." segments and symlinks are resolved first. With dataDir
     * "/data/data/app", "/data/data/app/files/x" counts as inside, while "/data/data/app2/x" does
     * not, because the separator is appended. An IOException counts as inside, so uriToFile
     * rejects that file.
     */
    private static boolean isInsideAppData(Context context, File file) {
        try {
            String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }


    /**
     * Stops the radar and marks the helper stopped before clearing it, then closes the connect
     * dialog. Exceptions are only logged, so the caller goes on to rescan either way.
     */
    public final void stopDiscovery() {
        try {
            dismissProgress();
            radarScanView.stopScan();
            if(transferHelper!=null){
                transferHelper.stopped = true;
                transferHelper.clearConnection();
            }

            dismissScanDialog();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        if (!webShare)
            startDiscovery();
    }

    @Override
    public void onProgress() {
        finish();
    }

    @Override
    public void exitActivity() {
        finish();
    }

}
