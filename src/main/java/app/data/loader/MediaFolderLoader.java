/*
 * Scans the external MediaStore Files table for entries whose MIME type lies outside fourteen
 * fixed document, image, video and audio types, groups them by bucket name and attaches the
 * resulting folders to a CategoryData. run works in two passes: one query collects folder entries
 * from bucket names, then each folder is queried again for its files while per-folder and overall
 * counts and sizes are summed. Last, the category's counters, size text and flags are overwritten
 * from those sums. All queries run synchronously on the thread that invokes the Action.
 */
package app.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.common.model.util.CategoryDataUtils;
import app.media.fetch.MediaColumns;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.evdadex.share.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import io.reactivex.rxjava3.functions.Action;

public final class MediaFolderLoader implements Action {

    /**
     * Supplies the ContentResolver for both passes.
     */
    public final Context context;

    /**
     * Receives the scanned folders in its folder list and has its counters overwritten by run.
     */
    public final CategoryData categoryData;

    public MediaFolderLoader(Context context, CategoryData categoryData) {
        this.context = context;
        this.categoryData = categoryData;
    }

    @Override
    public final void run() {
        Cursor query;
        Context context = this.context;
        CategoryData categoryData = this.categoryData;
        // Of these columns only bucket_display_name is read in the first pass.
        String[] projection = new String[]{"bucket_display_name", "_data", "datetaken"};
        // Fourteen extensions are mapped here; only their count matters, because all fourteen fill
        // the fourteen placeholders of each NOT IN clause.
        String docMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
        String jpgMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
        String jpegMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg");
        String pngMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
        String mp4MimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4");
        String wavMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav");
        String mp3MimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
        String oggMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ogg");
        String aacMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("aac");
        String pdfMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        String docxMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        String pptMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        String pptxMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        String xlsMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
        ContentResolver contentResolver = context.getContentResolver();
        // The Files table spans every media kind, so the MIME filter alone decides which rows
        // count.
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String[] excludedMimeTypes = new String[]{docMimeType, docxMimeType, pptMimeType, pptxMimeType, pdfMimeType, xlsMimeType, jpgMimeType, jpegMimeType, pngMimeType, mp4MimeType, wavMimeType, mp3MimeType, oggMimeType, aacMimeType};
        // MimeTypeMap has no type for some extensions on some devices; a null bind value would throw.
        for (int k = 0; k < excludedMimeTypes.length; k++) {
            if (excludedMimeTypes[k] == null) {
                excludedMimeTypes[k] = "";
            }
        }
        // Distinct folders holding files whose MIME type is not one of the excluded types
        query = contentResolver.query(contentUri, projection, "mime_type NOT IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", excludedMimeTypes, null);
        // Only rows with a non-null bucket name become folders; rows without one are never queried
        // per folder.
        ArrayList folders = new ArrayList();
        if (query != null) {
            while (query.moveToNext()) {
                FoldersData foldersData = new FoldersData();
                if (query.getString(query.getColumnIndexOrThrow("bucket_display_name")) != null) {
                    foldersData.setFolderName(query.getString(query.getColumnIndexOrThrow("bucket_display_name")));
                    foldersData.setCanceled(false);
                    foldersData.setCompleted(false);
                    foldersData.setCurrentProgress(0);
                    foldersData.setSelection(true);
                    // contains uses FoldersData.equals, so whether rows from one bucket collapse
                    // into one entry depends on that method, and each kept entry gets its own
                    // query below.
                    if (!folders.contains(foldersData)) {
                        folders.add(foldersData);
                    }
                }
            }
            // The second pass works from the collected list, so the first cursor can be closed
            // here.
            query.close();
        }
        // totalItems counts only listed files, while totalSize sums the sizes of every matched
        // file in every folder.
        int i = 0;
        int totalItems = 0;
        long totalSize = 0L;
        int size = folders.size();
        while (i < size) {
            FoldersData folder = (FoldersData) folders.get(i);
            int nextIndex = i + 1;
            // The bucket filter comes first, so the arguments are the folder name followed by the
            // fourteen MIME types: fifteen values for fifteen placeholders.
            String folderSelection = "bucket_display_name=? AND " + "mime_type NOT IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            ArrayList fileList = new ArrayList();
            ContentResolver contentResolver2 = context.getContentResolver();
            Uri contentUri2 = MediaStore.Files.getContentUri("external");
            String[] folderSelectionArgs = new String[excludedMimeTypes.length + 1];
            folderSelectionArgs[0] = folder.getFolderName();
            System.arraycopy(excludedMimeTypes, 0, folderSelectionArgs, 1, excludedMimeTypes.length);
            // DOCUMENT_PROJECTION must contain _data, mime_type and _size, since
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column; rows
            // come newest first by datetaken.
            Cursor fileQuery = contentResolver2.query(contentUri2, MediaColumns.DOCUMENT_PROJECTION, folderSelection, folderSelectionArgs, "datetaken DESC");
            long folderSize = 0;
            if (fileQuery != null) {
                try {
                while (fileQuery.moveToNext()) {
                    FileData fileData = new FileData();
                    fileData.setFilePath(fileQuery.getString(fileQuery.getColumnIndexOrThrow("_data")));
                    String filePath = fileData.getFilePath();
                    // The name is the last segment of the _data path; a null path makes the File
                    // constructor throw NullPointerException.
                    fileData.setFileName(new File(filePath).getName());
                    fileData.setFileMimeType(fileQuery.getString(fileQuery.getColumnIndexOrThrow("mime_type")));
                    fileData.setTotalSize(fileQuery.getLong(fileQuery.getColumnIndexOrThrow("_size")));
                    fileData.setCanceled(false);
                    fileData.setCompleted(false);
                    fileData.setCurrentProgress(0);
                    fileData.setTotalItems(1);
                    fileData.setSelectedItems(1);
                    fileData.setTotalSizeTxt(FileUtils.formatFileSize(fileData.getTotalSize()));
                    fileData.setSelection(true);
                    fileData.setCategoryName(categoryData.getCategoryName());
                    // Empty files are not listed but still counted in the sizes
                    if (fileData.getTotalSize() > 0L) {
                        fileList.add(fileData);
                    }
                    // Example: files of 100 and 0 bytes list one file, add 1 to totalItems and
                    // make folderSize 100.
                    totalSize += fileData.getTotalSize();
                    folderSize += fileData.getTotalSize();
                }
                } finally {
                    fileQuery.close();
                }
            }
            totalItems += fileList.size();
            // Selected counts equal the totals because every file starts selected.
            folder.setFileDataList(fileList);
            folder.setTotalItems(fileList.size());
            folder.setSelectedItems(fileList.size());
            folder.setSelectedSize(folderSize);
            folder.setTotalSize(folderSize);
            folder.setTotalSizeTxt(FileUtils.formatFileSize(folderSize));
            folders.set(i, folder);
            i = nextIndex;
        }
        // Scanned folders are appended after any already present; when folderListOf returns null
        // they are not attached, yet the counters below are still set.
        ArrayList<FoldersData> folderList = CategoryDataUtils.folderListOf(categoryData);
        if (folderList != null) {
            folderList.addAll(folders);
        }
        // These setters replace rather than add, so the counters reflect only this scan even if
        // the folder list already held folders.
        categoryData.setCanceled(false);
        categoryData.setCompleted(false);
        categoryData.setCurrentProgress(0);
        categoryData.setTotalItems(totalItems);
        categoryData.setSelectedItems(totalItems);
        categoryData.setTotalSize(totalSize);
        categoryData.setTotalSizeTxt(FileUtils.formatFileSize(totalSize));
        categoryData.setSelection(true);
    }
}
