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

/**
 * Scans external MediaStore files whose MIME type is outside the fourteen excluded types and
 * groups them by bucket display name. It builds one selected FoldersData per folder, appends the
 * folders to the category's folder list and sets the category totals.
 */
public final class MediaFolderLoader implements Action {

    public final Context context;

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
        String[] strArr = new String[]{"bucket_display_name", "_data", "datetaken"};
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc");
        String mimeTypeFromExtension2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
        String mimeTypeFromExtension3 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg");
        String mimeTypeFromExtension4 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
        String mimeTypeFromExtension5 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4");
        String mimeTypeFromExtension6 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav");
        String mimeTypeFromExtension7 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3");
        String mimeTypeFromExtension9 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ogg");
        String mimeTypeFromExtension10 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("aac");
        String mimeTypeFromExtension11 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
        String mimeTypeFromExtension12 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx");
        String mimeTypeFromExtension13 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt");
        String mimeTypeFromExtension14 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx");
        String mimeTypeFromExtension15 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls");
        ContentResolver contentResolver = context.getContentResolver();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // This array must hold exactly as many values as the selection has placeholders, fourteen;
        // their order does not matter for NOT IN.
        String[] strArr2 = new String[]{mimeTypeFromExtension, mimeTypeFromExtension12, mimeTypeFromExtension13, mimeTypeFromExtension14, mimeTypeFromExtension11, mimeTypeFromExtension15, mimeTypeFromExtension2, mimeTypeFromExtension3, mimeTypeFromExtension4, mimeTypeFromExtension5, mimeTypeFromExtension6, mimeTypeFromExtension7, mimeTypeFromExtension9, mimeTypeFromExtension10};
        // MimeTypeMap has no type for some extensions on some devices; a null bind value would throw.
        for (int k = 0; k < strArr2.length; k++) {
            if (strArr2[k] == null) {
                strArr2[k] = "";
            }
        }
        // Distinct folders holding files whose MIME type is not one of the excluded types
        query = contentResolver.query(contentUri, strArr, "mime_type NOT IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", strArr2, null);
        ArrayList folders = new ArrayList();
        if (query != null) {
            // The cursor returns one row per file, so the same folder name appears many times.
            // Rows without a bucket name are skipped.
            while (query.moveToNext()) {
                FoldersData foldersData = new FoldersData();
                if (query.getString(query.getColumnIndexOrThrow("bucket_display_name")) != null) {
                    foldersData.setFolderName(query.getString(query.getColumnIndexOrThrow("bucket_display_name")));
                    foldersData.setCanceled(false);
                    foldersData.setCompleted(false);
                    foldersData.setCurrentProgress(0);
                    foldersData.setSelection(true);
                    // Duplicates are detected through FoldersData.equals, and each check scans the
                    // whole list.
                    if (!folders.contains(foldersData)) {
                        folders.add(foldersData);
                    }
                }
            }
            query.close();
        }
        int i = 0;
        int totalItems = 0;
        long totalSize = 0L;
        int size = folders.size();
        while (i < size) {
            Object obj = folders.get(i);
            FoldersData foldersData2 = (FoldersData) obj;
            int i2 = i + 1;
            // Folders are matched by display name only, so same-named folders at different paths
            // end up in one entry.
            String stringPlus = "bucket_display_name=? AND " + "mime_type NOT IN (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            ArrayList arrayList = new ArrayList();
            ContentResolver contentResolver2 = context.getContentResolver();
            Uri contentUri2 = MediaStore.Files.getContentUri("external");
            // The folder name fills the first placeholder and the fourteen MIME types fill the
            // rest, fifteen values in total.
            String[] strArr3 = new String[strArr2.length + 1];
            strArr3[0] = foldersData2.getFolderName();
            System.arraycopy(strArr2, 0, strArr3, 1, strArr2.length);
            // MediaColumns.DOCUMENT_PROJECTION must include _data, mime_type and _size, or
            // getColumnIndexOrThrow throws. Rows arrive newest first by datetaken.
            Cursor query2 = contentResolver2.query(contentUri2, MediaColumns.DOCUMENT_PROJECTION, stringPlus, strArr3, "datetaken DESC");
            long j2 = 0;
            if (query2 != null) {
                try {
                while (query2.moveToNext()) {
                    FileData fileData = new FileData();
                    fileData.setFilePath(query2.getString(query2.getColumnIndexOrThrow("_data")));
                    String filePath = fileData.getFilePath();
                    // A null _data value would make new File throw here.
                    fileData.setFileName(new File(filePath).getName());
                    fileData.setFileMimeType(query2.getString(query2.getColumnIndexOrThrow("mime_type")));
                    fileData.setTotalSize(query2.getLong(query2.getColumnIndexOrThrow("_size")));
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
                        arrayList.add(fileData);
                    }
                    totalSize += fileData.getTotalSize();
                    j2 += fileData.getTotalSize();
                }
                } finally {
                    query2.close();
                }
            }
            // Counts include only listed files. For example, rows of 0, 300 and 700 bytes give 2
            // items and 1000 bytes.
            totalItems += arrayList.size();
            foldersData2.setFileDataList(arrayList);
            foldersData2.setTotalItems(arrayList.size());
            foldersData2.setSelectedItems(arrayList.size());
            foldersData2.setSelectedSize(j2);
            foldersData2.setTotalSize(j2);
            foldersData2.setTotalSizeTxt(FileUtils.formatFileSize(j2));
            folders.set(i, foldersData2);
            i = i2;
        }
        // The folders are appended to whatever the list already holds, while the totals below
        // count only this scan. If the list is null, the folders are dropped but the totals are
        // still set.
        ArrayList<FoldersData> folderList = CategoryDataUtils.folderListOf(categoryData);
        if (folderList != null) {
            folderList.addAll(folders);
        }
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
