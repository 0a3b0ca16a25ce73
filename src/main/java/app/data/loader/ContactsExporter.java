/*
 * Exports every device contact into one vCard file in FetchData.storageDir and records that file
 * as the contacts entry of a transfer category. run deletes earlier exports and opens a
 * timestamped .vcf on the shared FetchData.outputStream. It then walks the Contacts provider,
 * fetching each contact's vCard by lookup key, adding it to FetchData.loadedPaths and writing it
 * to the file. Last, it wraps the file in one FileData inside one FoldersData, appends that to the
 * category's folder list, and sets the category's totals, selection and import flag.
 */
package app.data.loader;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.galrifen.elnotia.R;
import com.evdadex.share.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class ContactsExporter implements io.reactivex.rxjava3.functions.Action {
    public final Context context;
    public final CategoryData categoryData;

    public ContactsExporter(Context context, CategoryData categoryData) {
        this.context = context;
        this.categoryData = categoryData;
    }

    @Override
    public final void run() {
        Context context = this.context;
        CategoryData categoryData = this.categoryData;
        FileData fileData = new FileData();
        // Resets the shared list so its indices follow this run's cursor rows; the logging below
        // reads it by index.
        FetchData.loadedPaths = new ArrayList<>();
        File[] files = FetchData.storageDir.listFiles();
        // Remove contact exports left over from earlier runs
        for (int i = 0; i < files.length; i++) {
            if (files[i].getPath().contains("Contacts_")) {
                files[i].delete();
            }
        }

        // The millisecond timestamp makes each name distinct, so the exists check below only
        // matters if two runs fall in the same millisecond.
        String filePath = FetchData.storageDir.toString() + File.separator + "Contacts_" + System.currentTimeMillis() + ".vcf";
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        try {
            // Opened with append false so the file starts empty. A failure is rethrown unchecked
            // and ends run before any contact is read.
            FetchData.outputStream = new FileOutputStream(filePath, false);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        // One row per contact, so each contact's card is written once.
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // A null cursor or zero rows skips the loop, and the empty file is still reported with
        // size 0.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int count = cursor.getCount();
            for (int index = 0; index < count; index++) {
                int number = index + 1;
                // The lookup key is appended to CONTENT_VCARD_URI to address this contact's card.
                String lookupKey = cursor.getString(cursor.getColumnIndexOrThrow("lookup"));
                Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);

                // try-with-resources closes the descriptor and the stream even when a read fails.
                // Any failure is printed and the loop goes on, so one bad contact doesn't stop the
                // export.
                try (AssetFileDescriptor descriptor = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                     FileInputStream inputStream = descriptor.createInputStream()) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];

                    // Copies in 1024-byte chunks until read returns -1, so cards of any length are
                    // read whole.
                    while (true) {
                        int read = inputStream.read(chunk);
                        if (read == -1) {
                            break;
                        }
                        buffer.write(chunk, 0, read);
                    }

                    byte[] bytes = buffer.toByteArray();
                    inputStream.read(bytes);
                    String vcard = new String(bytes, StandardCharsets.UTF_8);
                    FetchData.loadedPaths.add(vcard);
                    FetchData.outputStream.write(vcard.getBytes(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Logs only while every contact so far has succeeded. After a failure the list
                // stays shorter than index+1. Example: if contact 2 fails, size is 2 at index 2
                // and 3 at index 3, so nothing more is logged.
                if (FetchData.loadedPaths.size() > index) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Contact ");
                    builder.append(number);
                    builder.append("VcF String is");
                    Log.d("TAG", builder.append(FetchData.loadedPaths.get(index)).toString());
                }
                // Runs on every pass, including after a failed read, so each row is visited
                // exactly once.
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            Log.d("TAG", "No Contacts in Your Phone");
        }

        // Read after all writes, so the size covers every card written.
        fileData.setTotalSize(file.length());
        fileData.setTotalSizeTxt(FileUtils.formatFileSize(fileData.getTotalSize()));
        fileData.setFilePath(file.getPath());
        fileData.setTotalItems(1L);
        fileData.setSelectedItems(1L);
        fileData.setSelection(true);
        fileData.setCategoryName(categoryData.getCategoryName());
        ArrayList<FileData> fileList = new ArrayList<>();
        fileList.add(fileData);
        FoldersData foldersData = new FoldersData();
        foldersData.setFolderName(context.getString(R.string.contacts));
        foldersData.setSelectedSize(fileData.getTotalSize());
        foldersData.setTotalSize(fileData.getTotalSize());
        foldersData.setTotalSizeTxt(fileData.getTotalSizeTxt());
        foldersData.setFileDataList(fileList);
        foldersData.setTotalItems(fileList.size());
        foldersData.setSelectedItems(fileList.size());
        foldersData.setSelection(true);
        ArrayList<FoldersData> folders = new ArrayList<>();
        folders.add(foldersData);
        ArrayList<FoldersData> folderList = categoryData.getFolderList();
        if (folderList != null) {
            folderList.addAll(folders);
        }

        categoryData.setTotalSize(fileData.getTotalSize());
        categoryData.setTotalSizeTxt(fileData.getTotalSizeTxt());
        categoryData.setTotalItems(fileList.size());
        categoryData.setSelectedItems(fileList.size());
        categoryData.setSelection(true);
        // Unlike the apps scan, this also marks the category as an import.
        categoryData.setImport(true);
    }
}
