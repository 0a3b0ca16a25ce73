package com.evdadex.share.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galrifen.elnotia.R;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class FileUtils {

    /**
     * Checked IOException subtypes with no message, so callers can catch these cases apart from
     * other I/O errors.
     */
    public static class DirectoryNotEmptyException extends IOException {
    }

    public static class FileAlreadyExistsException extends IOException {
    }

    /**
     * Takes the codes produced by getMediaType; for example 9 (zip) gets the compress icon and 10
     * (rar) the rar icon, while any unlisted code, including 4 for apk, gets the app icon.
     */
    public static int getCategoryIcon(int media_type){

        switch (media_type){
            case 1:
                return R.drawable.fmanager_ic_cat_image;
            case 15:
                return R.drawable.fmanager_ic_cat_folder;
            case 3:
                return R.drawable.fmanager_ic_cat_music_new;
            case 9:
                return R.drawable.fmanager_ic_cat_compress;
            case 2:
                return R.drawable.fmanager_ic_cat_video;
            case 5:
                return R.drawable.fmanager_ic_cat_pdf;
            case 11:
                return R.drawable.fmanager_ic_cat_doc;
            case 12:
                return R.drawable.fmanager_ic_cat_ppt;
            case 6:
                return R.drawable.fmanager_ic_cat_txt;
            case 13:
                return R.drawable.fmanager_ic_cat_xls;
            case 10:
                return R.drawable.fmanager_ic_cat_rar;
            case 14:
                return R.drawable.fmanager_ep_ic_file;
        }
        return R.drawable.fmanager_ic_cat_app;
    }

    /**
     * Thresholds are 2^10, 2^20 and 2^30 bytes. For example, 1023 gives "1023 Bytes" and 1536
     * gives 1536 / 1024 = 1.5, shown as "1.50 KB". Locale.ENGLISH keeps the decimal point a dot.
     */
    public static String formatFileSize(long size) {
        if (size < 1024L)
            return String.format(Locale.ENGLISH, "%d Bytes", size);
        if (size < 1048576L)
            return String.format(Locale.ENGLISH, "%.2f KB", size / 1024.0f);
        if (size < 1073741824L)
            return String.format(Locale.ENGLISH, "%.2f MB", size / 1048576.0f);
        return String.format(Locale.ENGLISH, "%.2f GB", size / 1073741824.0f);
    }

    /**
     * The argument is milliseconds since the epoch, as setTimeInMillis expects. The calendar uses
     * the default time zone, and the pattern gives a two-digit day and month, then a four-digit
     * year.
     */
    public static String formatDate(final long unixTime) {
        // create a calendar
        final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(unixTime);

        // format it
        return DateFormat.format("dd-MM-yyyy", cal).toString();
    }

    public static String getFileMimeType(File file){
        String type = "*/*";
        String extension = "";
        String fileName = file.getName();
        if (fileName.contains("."))
            extension = fileName.substring(fileName.lastIndexOf('.')+1);

        System.out.println("FileUtils.getFileMimeType "+extension);
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension);
        if (type == null) {
            if (extension.equals("mkv"))
                type = "video/mp4";
            else
                type = "*/*";
        }
        return type;
    }

    /**
     * Directories are tested first. Next, a content type guessed from the name decides image,
     * video and audio. Only then do case-sensitive extension checks and path-substring checks run,
     * ending in 14. With no dot, lastIndexOf gives -1, so the whole path becomes the "extension":
     * "/sdcard/README" matches nothing and returns 14. Because mkv is also checked here, it still
     * counts as video (2) when the guess yields nothing.
     */
    public static int getMediaType(File file){

        String f_extension = "";

        if (file.isDirectory())
            return 15; // FOLDER

        String mPath = file.getAbsolutePath();
        // Token image,video,music,application
        f_extension = mPath.substring(file.getAbsolutePath().lastIndexOf(".")+1);

        String filetype = null;
        try {
            filetype = java.net.URLConnection.guessContentTypeFromName(file.getAbsolutePath());
        }
        catch (Exception exception){
            Log.d("FileUtils", "Hello FileUtils.getMediaType "+file.getAbsolutePath());
            exception.printStackTrace();
        }

        if (filetype != null && filetype.indexOf("image") == 0)
            return 1;// IMAGE
        if (filetype != null && filetype.indexOf("video") == 0)
            return 2; // VIDEO
        if (filetype != null && filetype.indexOf("audio") == 0)
            return 3; // AUDIO

        if (f_extension.equals("pdf"))								// PDF File
            return 5;
        else if (f_extension.equals("apk"))							// APK File
            return 4;
        else if (f_extension.equals("xls"))						// XLS
            return 13;
        else if (f_extension.equals("doc") || f_extension.equals("docx"))	// DOC
            return 11;
        else if (f_extension.equals("ppt") || f_extension.equals("pptx"))	// PPT
            return 12;
        else if (f_extension.equals("txt"))							// TEXT FILE
            return 6;
        else if (f_extension.equals("xml"))							//XML_TYPE FILE
            return 8;
        else if (f_extension.equals("csv"))							//CSV FILE
            return 7;
        else if (f_extension.equals("zip"))							// ZIP
            return 9;
        else if (f_extension.equals("rar"))							// RAR
            return 10;
        else if (f_extension.equals("mkv")) //MKV
            return 2;
        else if (f_extension.equals("vcf")) //VCF
            return 16;
        else if(file.getPath().contains("Messages.json"))
            return 20;
        else if(file.getPath().contains("calendar.json"))
            return 19;
        else if(file.getPath().contains("CallLogs.json"))
            return 18;
        else
            return 14; // OTHER FILES
    }


    /**
     * Returns null when no extension is found or the platform has no mapping for it.
     */
    public static String getMimeTypeFromUrl(String url) {
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = null;
        if (extension != null)
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType;
    }

    /**
     * Launch installed app for given package name or install the app if not installed
     */
    public static void launchOrInstallApp(final Context context, final String appPkg, String apkPath){
        try {
            // Any exception from this launch attempt falls through to the install path below.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(appPkg));
        } catch (Exception ex) {
            ex.printStackTrace();
            File file = new File(apkPath);
            String file_path;
            // Example: "/data/app/com.example.app-1/base.apk" splits at the first hyphen into
            // "/data/app/com.example.app". Dropping "/data/app" leaves "/com.example.app", so the
            // copy is looked for at Smart Switch/Apps/com.example.app/base.apk on external
            // storage.
            if(apkPath.contains("/data/app")) {
                String filename = file.toString().split("-")[0];
                String replacedfilename = filename.replace("/data/app","");
                file_path = Environment.getExternalStorageDirectory() + File.separator + "Smart Switch/Apps"+replacedfilename+File.separator+file.getName();
            } else {
                // Other paths keep only the file name, directly under Smart Switch/Apps.
                file_path = Environment.getExternalStorageDirectory() + File.separator + "Smart Switch/Apps/"+file.getName();
            }
            // From API 24 the APK goes out as a content URI with a read grant. This branch has no
            // inner try, so its exceptions reach the caller, while the older branch catches and
            // prints them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, "com.galrifen.elnotia.provider", new File(file_path));
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(apkUri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(file_path)), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null mimetype is filled in from the file name. Only ActivityNotFoundException is caught
     * and shown as a toast, so errors such as FileProvider rejecting a path outside its configured
     * roots propagate to the caller.
     */
    public static void openFile(Context context, String filePath, String mimetype){
        File myFile = new File(filePath);

        Log.d("FileUtils", "Test openFilemimetype.."+mimetype);

        if (mimetype==null)
            mimetype = getFileMimeType(myFile);

        try {
            Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(myFile);

            // From N a file:// URI may not leave the app, so the FileProvider's URI goes out with a
            // read grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                uri = FileProvider.getUriForFile(context, "com.galrifen.elnotia.provider", new File(filePath));

            openFileIntent.setDataAndType(uri, mimetype);
            openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(openFileIntent);

        } catch (ActivityNotFoundException e){
            Toast.makeText(context, "Oops! No Applications found to open this", Toast.LENGTH_SHORT).show();
        }

    }
}
