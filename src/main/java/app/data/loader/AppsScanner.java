/*
 * Builds the apps entry of a transfer category from the installed packages, run as an RxJava
 * Action. run keeps each installed application that has a launch intent and turns it into a
 * FileData pointing at its APK, with its label, size and package name. These entries go into one
 * FoldersData whose totals are the summed APK sizes. That folder is appended to the category's
 * folder list, and the category's own totals and selection flags are overwritten with the same
 * figures.
 */
package app.data.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.galrifen.elnotia.R;
import com.evdadex.share.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppsScanner implements io.reactivex.rxjava3.functions.Action {
    public final Context context;
    public final CategoryData categoryData;

    public AppsScanner(Context context, CategoryData categoryData) {
        this.context = context;
        this.categoryData = categoryData;
    }

    @Override
    public final void run() throws PackageManager.NameNotFoundException {
        Context context = this.context;
        CategoryData categoryData = this.categoryData;
        PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> apps;
        if (packageManager == null) {
            apps = null;
        } else {
            apps = packageManager.getInstalledApplications(128);
        }

        int appCount = 0;
        long totalSize = 0L;
        ArrayList<FileData> fileList = new ArrayList<>();
        for (ApplicationInfo info : apps) {
            // Only apps that can be launched are listed
            if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                FileData fileData = new FileData();
                // Apps signed with the platform key are system apps
                if (packageManager.checkSignatures("android", info.packageName) == 0) {
                    fileData.setSelection(true);
                    fileData.setSystemApps(Boolean.TRUE);
                } else {
                    fileData.setSelectedItems(1L);
                    fileData.setSelection(true);
                    fileData.setSystemApps(Boolean.FALSE);
                }

                // appCount grows once per added entry, so it always equals fileList.size(). It
                // later becomes the selected count for both the folder and the category.
                appCount++;
                // File.length returns 0 when the APK path can't be read, so such an app counts
                // with size 0.
                File apkFile = new File(info.publicSourceDir);
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info.packageName, 128);
                CharSequence applicationLabel = packageManager.getApplicationLabel(applicationInfo);
                fileData.setFileName(applicationLabel.toString());
                fileData.setTotalSize(apkFile.length());
                fileData.setTotalSizeTxt(FileUtils.formatFileSize(fileData.getTotalSize()));
                fileData.setFilePath(apkFile.getAbsolutePath());
                fileData.setTotalItems(1L);
                fileData.setPackageName(info.packageName);
                fileData.setCategoryName(categoryData.getCategoryName());
                // Example: APKs of 10 MB and 25 MB give totalSize 35 MB, which is used as both the
                // folder's total size and its selected size.
                totalSize += fileData.getTotalSize();
                fileList.add(fileData);
            }
        }

        FoldersData foldersData = new FoldersData();
        foldersData.setFolderName(context.getString(R.string.apps));
        foldersData.setSelectedSize(totalSize);
        foldersData.setTotalSize(totalSize);
        foldersData.setTotalSizeTxt(FileUtils.formatFileSize(totalSize));
        foldersData.setFileDataList(fileList);
        foldersData.setTotalItems(fileList.size());
        long selectedCount = appCount;
        foldersData.setSelectedItems(selectedCount);
        foldersData.setSelection(true);
        ArrayList<FoldersData> folders = new ArrayList<>();
        folders.add(foldersData);
        // With no folder list, the new folder is dropped, but the category totals below are still
        // set.
        ArrayList<FoldersData> folderList = categoryData.getFolderList();
        if (folderList != null) {
            folderList.addAll(folders);
        }

        categoryData.setTotalSize(totalSize);
        categoryData.setTotalSizeTxt(foldersData.getTotalSizeTxt());
        categoryData.setTotalItems(fileList.size());
        categoryData.setSelectedItems(selectedCount);
        categoryData.setSelection(true);
    }
}
