package app.transfer2;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.evdadex.share.models.DeviceInfo;
import com.evdadex.share.models.FileDataArrayModel;
import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.data.loader.DataHelper;
import app.data.loader.SelectedDataCollector;
import app.media.fetch.ShareUtils;
import app.net.DeviceConnection;
import app.net.TwoPhones;
import app.transfer.TransferSigner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The iPhone's side of an iOS-mode run, in its own process: the app has no iPhone code, so this is the
 * app's own other end of the app.transfer2 protocol, the server that DeviceConnection runs in these modes
 * (ShareServer on the address the phone got on the hotspot). With -Dpeer.mode=receive it takes the list and the
 * files and acks each one; with -Dpeer.mode=send it sends the list (built by the app's SelectedDataCollector)
 * and each file the other end asks for. Reports to -Dphone.out. Not a test by itself (run by IosTransferJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class IphonePeer {
    public static final String NAME = "Zoë's iPhone";
    public static final String MODE = "peer.mode";
    /** path under the shared storage, size, seed of its bytes, category */
    public static final String[][] FILES = {
            {"DCIM/Camera/photo.jpg", "1300000", "21", "Images"},
            {"Music/song.mp3", "200000", "22", "Audio"},
            {"Documents/notes.txt", "9000", "23", "Documents"},
    };

    public static byte[] bytesOf(String[] file) {
        byte[] bytes = new byte[Integer.parseInt(file[1])];
        new Random(Long.parseLong(file[2])).nextBytes(bytes);
        return bytes;
    }

    /** Makes the files on this host's shared storage and returns them as the choosing screens leave a selection. */
    public static LinkedHashMap<String, CategoryData> makeSelection(File root) throws Exception {
        for (String[] f : FILES) {
            File file = new File(root, f[0]);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytesOf(f));
        }
        return TwoPhones.selectionOf(root, FILES);
    }

    @Test
    public void run() throws Exception {
        File root = ShadowEnvironment.addExternalDir("sdcard");
        TransferSigner.placeholder = "receive".equals(System.getProperty(MODE)) ? "IOS_SENDER" : "IOS_RECEIVER";
        BlockingQueue<Bundle> events = new LinkedBlockingQueue<>();
        HandlerThread ui = new HandlerThread("iphone-ui");
        ui.start();
        DeviceConnection session = new DeviceConnection(new Handler(ui.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                events.add(msg.getData());
            }
        });
        session.deviceName = NAME;
        StringBuilder report = new StringBuilder();
        ArrayList<com.evdadex.share.models.FileData> list = null;
        if (!"receive".equals(System.getProperty(MODE))) {
            DataHelper.setDataList(makeSelection(root), 0);
            DataHelper.sharingDataMap = new LinkedHashMap<>();
            list = (ArrayList<com.evdadex.share.models.FileData>) SelectedDataCollector.INSTANCE.call();
            FileDataArrayModel model = new FileDataArrayModel();
            model.setSelectedFileData(list);
            DeviceInfo info = new DeviceInfo();
            info.setTYPE("DEVICE_INFO");
            info.setName(NAME);
            model.setDeviceInfo(info);
            File listFile = new File(ShareUtils.getAppDir(".Profiles"), "TransferFile.txt");
            Files.write(listFile.toPath(), new Gson().toJson(model).getBytes(StandardCharsets.UTF_8));
            Bundle bundle = new Bundle();
            bundle.putString("TYPE", "LIST_TRANSFER");
            bundle.putInt("POSITION", -1);
            bundle.putString("FOLDER_NAME", "LIST_TRANSFER");
            bundle.putString("FILE_NAME", listFile.getName());
            bundle.putString("FILE_SIZE", String.valueOf(listFile.length()));
            bundle.putSerializable("FILE_PATH", listFile);
            bundle.putString("PLATFORM", "iOS");
            bundle.putString("CATEGORY_DATA_STRING", "-1,-1,-1");
            // sent as soon as the other end connects
            session.pendingBundle = bundle;
        }
        // the phone joined the hotspot and serves on the address it got there
        session.serverThread = new ShareServer(session, System.getProperty(TwoPhones.SENDER_IP));
        File out = new File(System.getProperty(TwoPhones.OUT_DIR));
        for (int i = 0; i < 500 && (session.serverThread.serverSocket == null || !session.serverThread.serverSocket.isBound()); i++) {
            Thread.sleep(20);
        }
        TwoPhones.writeReport("ready", "");

        int done = 0;
        long end = System.currentTimeMillis() + 150000;
        while (list != null || done < FILES.length) {
            Bundle b = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            assertNotNull("iPhone: transfer did not end (" + done + " files)", b);
            String type = b.getString("TYPE");
            if (list == null && "FILE_TRANSFER_COMPLETE".equals(type) && b.getInt("POSITION", -1) == done) {
                // a file received whole: kept for the other host to compare
                File got = new File(b.getString("FILE_PATH"));
                Files.copy(got.toPath(), new File(out, got.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                done++;
            } else if (list != null && "NEXT_FILE_TRANSFER".equals(type)) {
                int next = b.getInt("POSITION");
                if (next == 0) report.append("from=").append(b.getString("name")).append('\n');
                if (next < list.size()) {
                    com.evdadex.share.models.FileData file = list.get(next);
                    Bundle send = new Bundle();
                    send.putString("TYPE", "FILE_TRANSFER_PROGRESS");
                    send.putInt("POSITION", next);
                    send.putString("FOLDER_NAME", file.getFolderName());
                    send.putString("FILE_NAME", file.getFileName());
                    send.putString("FILE_SIZE", String.valueOf(file.getFileSize()));
                    send.putSerializable("FILE_PATH", new File(file.getFilePath()));
                    send.putString("PLATFORM", "iOS");
                    send.putString("CATEGORY_DATA_STRING", file.getCategoryData() + "," + file.getSelectedFolderPosition() + "," + file.getSelectedFilePosition());
                    session.sendToClient(send);
                }
                done = next;
                if (next == list.size()) break;
            } else if ("DEVICE_DISCONNECTED".equals(type) || "FILE_TRANSFER_CANCELED".equals(type)) {
                break;
            }
        }
        report.append("files=").append(done).append('\n');
        TwoPhones.writeReport("iphone.txt", report.toString());
        assertEquals(FILES.length, done);
        // the link stays up until the other end closes it (or a while), as the app on the phone would
        long linger = System.currentTimeMillis() + 20000;
        Bundle b;
        while ((b = events.poll(Math.max(1, linger - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null
                && !"DEVICE_DISCONNECTED".equals(b.getString("TYPE"))) {
            // progress of the last file, acks: nothing more to do
        }
        session.tearDown();
    }
}
