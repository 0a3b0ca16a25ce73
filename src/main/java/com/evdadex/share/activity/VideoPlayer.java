/*
 * Plays one local video whose path comes in the "video" extra, and lets the user share it, delete
 * it or mark it selected, returning that mark to the caller on back. onCreate reads the extras,
 * builds the screen, points saveDirPath and copyPath at a dot-prefixed folder under external
 * storage and starts playback with autoplay. A share tap copies the video into that folder through
 * copyFiles and copyFile, records target paths in copiedFiles while recordCopies is set, and sends
 * a FileProvider URI for the first recorded copy. onDestroy removes the whole folder with
 * deleteRecursive, so shared copies last only as long as this activity.
 */
package com.evdadex.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;
import com.galrifen.elnotia.R;

import androidx.appcompat.app.AlertDialog;

import app.transfer.ui.BaseShareActivity;
import app.transfer.ui.VideoDeleteListener;
import app.transfer.ui.VideoPlayerCancelListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class VideoPlayer extends BaseShareActivity {
    /**
     * Formats the "timedate" extra for dateView; one shared instance, used from onCreate on the UI
     * thread.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    public FullscreenVideoLayout videoLayout;
    public ImageView backView;
    public File tempFile;
    public Uri videoUri;
    /**
     * Set by a share tap and cleared in onResume; only while it is true does copyFile append
     * target paths to copiedFiles.
     */
    public boolean recordCopies = false;
    public LinearLayout shareLayout;
    public LinearLayout deleteLayout;
    public TextView dateView;
    /**
     * Assigned twice in onCreate, first the visible folder and then the dot-prefixed one, so after
     * onCreate it always holds the dot-prefixed path.
     */
    public String saveDirPath;
    public String timeDate;
    public TextView fileNameView;
    public File saveDir;
    public boolean isSelected = false;
    public CheckBox selectionBox;
    /**
     * Target paths of copies made during a share; the share handler reads only entry 0, and
     * onDestroy clears the list.
     */
    public ArrayList<String> copiedFiles;
    /**
     * Folder that receives shared copies and that onDestroy deletes as a whole.
     */
    public String copyPath;

    public void copyFile(File file, File file2, boolean overwrite) throws IOException {
        // Creating the parent here is what brings the dot-prefixed folder into existence, since
        // onCreate only makes its parent.
        if (!file2.getParentFile().exists()) {
            file2.getParentFile().mkdirs();
        }
        System.out.println("MY LOG CHECK 01");
        // With recordCopies set, a new target is added here and again after createNewFile, so
        // copiedFiles can hold the same path twice; entry 0 is still that target.
        if (recordCopies) {
            copiedFiles.add(file2.getPath());
        }
        if (!file2.exists()) {
            file2.createNewFile();
            System.out.println(new StringBuilder("MY LOG CHECK 02 ggfahsdgfahj ").append(file2.getPath()).toString());
            if (recordCopies) {
                copiedFiles.add(file2.getPath());
            }
        } else {
            System.out.println("MY LOG CHECK override");
        }
        FileChannel fileInputStream = null;
        FileChannel fileOutputStream = null;
        try {
            System.out.println("MY LOG CHECK 03");
            fileInputStream = new FileInputStream(file).getChannel();
            // Opening a FileOutputStream truncates an existing target, so the copy always replaces
            // its contents.
            fileOutputStream = new FileOutputStream(file2).getChannel();
            // A single transferFrom may move fewer bytes than requested; the share handler
            // compares both file lengths before sharing.
            fileOutputStream.transferFrom(fileInputStream, 0, fileInputStream.size());
        } finally {
            // Each channel is closed only if it was opened, so a failure opening the source leaves
            // nothing to close.
            if (fileInputStream != null) {
                fileInputStream.close();
                System.out.println("MY LOG CHECK 04");
            }
            if (fileOutputStream != null) {
                System.out.println("MY LOG CHECK 05");
                fileOutputStream.close();
            }
        }
    }

    /**
     * Copies a file or a whole tree into directory targetDir, keeping the source name. For example,
     * "/a/v.mp4" into "/b" gives "/b/v.mp4", and a directory "/a/d" holding x gives "/b/d/x". Any
     * exception is printed and swallowed, so callers never see a failure.
     */
    public void copyFiles(String sourcePath, String targetDir, boolean overwrite) {
        try {
            File file = new File(sourcePath);
            File file2 = new File(targetDir, file.getName());
            // For a directory the target becomes targetDir/name and each child recurses into it;
            // an empty directory copies nothing and creates no target folder, because only
            // copyFile makes parents.
            if (file.isDirectory()) {
                String[] list = file.list();
                int length = list.length;
                int i = 0;
                while (i < length) {
                    String childPath = new File(file, list[i]).getPath();
                    String path = file2.getPath();
                    copyFiles(childPath, path, overwrite);
                    System.out.println("my video dir if " + childPath + " " + path);
                    i++;
                }
                return;
            }
            copyFile(file, file2, overwrite);
            System.out.println("my video dir else " + file.getPath() + " " + file2.getPath());
        } catch (Exception e) {
            System.out.println("qsdafqhakj " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when every file and directory under the argument was deleted; null or a
     * missing path gives false.
     */
    public final boolean deleteRecursive(File fileOrDirectory) {
        System.out.println("");
        boolean allDeleted = true;
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            return false;
        }
        if (fileOrDirectory.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory; the
            // non-short-circuit & keeps deleting the rest after one failure.
            for (File child : fileOrDirectory.listFiles()) {
                allDeleted &= deleteRecursive(child);
            }
            // The directory itself is tried even if a child failed, and the result is false if
            // either step failed.
            return fileOrDirectory.delete() & allDeleted;
        } else if (fileOrDirectory.isFile()) {
            allDeleted &= fileOrDirectory.delete();
        }
        return allDeleted;
    }

    public final void scanVideoFile() {
        // The path array is built at call time, so this scans whatever saveDirPath holds when
        // called; on completion the returned URI is broadcast as a scan request.
        MediaScannerConnection.scanFile(this, new String[]{this.saveDirPath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("completed");
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(uri);
                VideoPlayer.this.sendBroadcast(mediaScanIntent);
            }
        });
    }

    public final void scanHiddenVideoFile() {
        // Same scan as scanVideoFile; in onCreate it runs after saveDirPath has been switched to
        // the dot-prefixed folder.
        MediaScannerConnection.scanFile(this, new String[]{this.saveDirPath}, new String[]{"video/mp4"}, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                System.out.println("completed");
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(uri);
                VideoPlayer.this.sendBroadcast(mediaScanIntent);
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The result is RESULT_OK and carries the checkbox state and the video path for the
     * caller.
     */
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("is_selected", selectionBox.isChecked());
        // For a path passed as the extra, getPath returns that path unchanged, so the caller gets
        // back the same file it sent.
        returnIntent.putExtra("file_selected", videoUri.getPath());
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        videoUri = Uri.parse(intent.getStringExtra("video"));
        intent.getExtras().getBoolean("boolean_videogallery");
        copiedFiles = new ArrayList();
        // Senders put the date as a long (milliseconds), so it is read whatever its type.
        timeDate = intent.getExtras().get("timedate") == null ? null : String.valueOf(intent.getExtras().get("timedate"));
        // A "video" extra of "0" closes the activity before any view is set up.
        if (String.valueOf(videoUri).equalsIgnoreCase("0")) {
            finish();
            return;
        }
        setContentView(R.layout.videofragment_video_player);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main_video);
        toolbar.setTitle("Video Stroy");
        // -1 is the color int 0xFFFFFFFF, opaque white.
        toolbar.setTitleTextColor(-1);
        setSupportActionBar(toolbar);
        dateView = (TextView) findViewById(R.id.date);
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        File f = new File(intent.getStringExtra("video"));
        fileNameView = (TextView) findViewById(R.id.fileName);
        fileNameView.setText(f.getName());
        videoLayout = (FullscreenVideoLayout) findViewById(R.id.videoview);
        FullscreenVideoLayout videoLayout1 = new FullscreenVideoLayout(this);
        SeekBar mSeekbar = (SeekBar) findViewById(R.id.vcv_seekbar);
        LinearLayout adsLayout = (LinearLayout) findViewById(R.id.video_banner_ads);
        ImageButton mBtnFullscreen = (ImageButton) findViewById(R.id.vcv_img_fullscreen);
        ImageButton mBtnPlay = (ImageButton) findViewById(R.id.vcv_img_play);
        TextView txt_total = (TextView) findViewById(R.id.vcv_txt_total);
        TextView txt_elapsed = (TextView) findViewById(R.id.vcv_txt_elapsed);
        shareLayout = (LinearLayout) findViewById(R.id.share_video);
        deleteLayout = (LinearLayout) findViewById(R.id.delete_video);
        selectionBox = (CheckBox) findViewById(R.id.rb_selection);
        // The checkbox starts from the caller's "isSelected" flag; onBackPressed reports its state
        // at exit.
        isSelected = intent.getExtras().getBoolean("isSelected");
        if (isSelected) {
            selectionBox.setChecked(isSelected);
        }
        videoLayout.setActivity(this);
        // Only the Livideo folder is made here, with mkdir, which needs external storage root to
        // exist; the subfolders are not created.
        File file = new File(Environment.getExternalStorageDirectory(), "/Livideo/");
        if (file.exists()) {
            this.saveDir = new File(file, "WhatsApp story livideo/");
            this.saveDirPath = this.saveDir.getAbsolutePath();
            this.saveDir.getParentFile().mkdirs();
            scanVideoFile();
        } else {
            file.mkdir();
            this.saveDir = new File(file, "WhatsApp story livideo/");
            this.saveDirPath = this.saveDir.getAbsolutePath();
            System.out.println(new StringBuilder("my file saved path ").append(this.saveDirPath).toString());
            scanVideoFile();
        }
        File file2 = new File(Environment.getExternalStorageDirectory(), "/Livideo/");
        if (file2.exists()) {
            // The leading dot marks the folder hidden on Unix-like file systems; this assignment
            // replaces the visible folder chosen above.
            this.saveDir = new File(file2, ".WhatsApp story livideo/");
            this.saveDirPath = this.saveDir.getAbsolutePath();
            this.saveDir.getParentFile().mkdirs();
            scanHiddenVideoFile();
        } else {
            file2.mkdir();
            this.saveDir = new File(file2, ".WhatsApp story livideo/");
            this.saveDirPath = this.saveDir.getAbsolutePath();
            System.out.println(new StringBuilder("my file saved path ").append(this.saveDirPath).toString());
            scanHiddenVideoFile();
        }
        // Shared copies are placed in the hidden folder and removed again in onDestroy
        copyPath = this.saveDirPath;
        videoLayout.reset();
        Uri mediaUri = this.videoUri;
        // A failure to set the URI is only logged, leaving the player empty while the share and
        // delete buttons stay active.
        try {
            Log.d("VideoActivity", "Test onUriPlayingMode.." + mediaUri);
            videoLayout.setVideoURI(mediaUri);
            videoLayout.setShouldAutoplay(true);
        } catch (IOException e) {
            Log.d("VideoActivity", new StringBuilder("Hello onCreate catch ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
        shareLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Turned on before copying so copyFile records the target; onResume turns it off
                // again.
                recordCopies = true;
                videoLayout.pause();
                if (videoUri != null && copyPath != null) {
                    copyFiles(videoUri.getPath(), copyPath, true);
                    File sourceFile = new File(videoUri.getPath());
                    File copiedFile = new File(copyPath, sourceFile.getName());
                    // Sharing goes ahead only when source and copy are regular files of equal
                    // length, so a partial copy is never sent.
                    if (copiedFiles != null && sourceFile.isFile() && copiedFile.isFile() && copiedFile.length() == sourceFile.length()) {
                        Log.d("VideoActivity", new StringBuilder("Hello onClick  ").append(copiedFiles.size()).toString());
                        Activity context = VideoPlayer.this;
                        // The authority is the package name plus ".provider", which must match the
                        // provider declared in the manifest for getUriForFile to succeed.
                        Uri uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(copiedFiles.get(0)));
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", new StringBuilder("Download this cool app from https://play.google.com/store/apps/details?id=").append(context.getPackageName()).toString());
                        // This replaces the text/plain type set above, so the chooser sees a video
                        // with the extra text attached.
                        intent.setType("video/*");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        context.startActivity(Intent.createChooser(intent, "Share Image"));
                    }
                }
            }
        });
        if (timeDate != null) {
            // The string is parsed as a double, and DateFormat.format treats a Number as
            // milliseconds since the epoch; a non-numeric value throws NumberFormatException.
            dateView.setText(dateFormat.format(Double.valueOf(Double.parseDouble(timeDate))));
        }
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println(new StringBuilder("my uri is here delete ").append(videoUri).toString());
                // Playback is paused before the dialog; the delete and cancel handlers are
                // separate listener classes given this activity.
                videoLayout.pause();
                VideoPlayer player = VideoPlayer.this;
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(player);
                dialogBuilder.setTitle(player.getResources().getString(R.string.delete_video));
                dialogBuilder.setMessage(player.getResources().getString(R.string.video_delete_msg));
                dialogBuilder.setPositiveButton(player.getResources().getString(R.string.yes), new VideoDeleteListener(player));
                dialogBuilder.setNegativeButton(player.getResources().getString(android.R.string.no), new VideoPlayerCancelListener(player));
                dialogBuilder.create().show();
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        // Deletes the whole copy folder, not only the recorded paths, so any file placed there is
        // removed.
        if (copyPath != null) {
            deleteRecursive(new File(copyPath));
            Log.d("VideoActivity", "Hello onDestroy copy path " + copiedFiles.size());
        }
        // Cleared after the delete so the log line above still shows how many copies were
        // recorded.
        copiedFiles.clear();
        Log.d("VideoActivity", "Hello onDestroy  " + copiedFiles.size());
    }

    public void onPause() {
        super.onPause();
        System.out.println("on pause");
    }

    public void onRestart() {
        super.onRestart();
        System.out.println("on restart");
    }

    public void onResume() {
        super.onResume();
        // Later copies are recorded only if the share handler sets the flag again.
        recordCopies = false;
        System.out.println("on resume");
        System.out.println(new StringBuilder("on resume my uri is here delete ").append(videoUri).toString());
        // Resumes what a share or delete tap paused; while the video is still preparing, autoplay starts it.
        if (videoLayout.getCurrentState() == com.github.rtoshiro.view.video.FullscreenVideoView.State.PAUSED) videoLayout.start();
    }
}
