/*
 * Handles a tap on one category row of CategoryImportAdapter. When the row's import button shows
 * the imports label, it builds an import folder path from the category's first file and hands it
 * to the adapter's click listener. Otherwise contacts, call logs, calendar and SMS open system
 * apps through intents, and any other category opens SendActivity for its folders. Holder,
 * adapter, position and category name are fixed when the listener is built and read on click.
 */
package app.sharing.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.send.SendActivity;

import app.data.loader.DataHelper;
import app.util.StringUtils;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

public final class CategoryItemClickListener implements View.OnClickListener {
  public final CategoryImportAdapter.CategoryHolder holder;
  public final CategoryImportAdapter adapter;
  public final int position;
  public final String categoryName;

  public CategoryItemClickListener(final CategoryImportAdapter.CategoryHolder holder, final CategoryImportAdapter adapter, final int position, final String categoryName) {
    this.holder = holder;
    this.adapter = adapter;
    this.position = position;
    this.categoryName = categoryName;
  }

  @Override
  public final void onClick(View it) {
    CategoryImportAdapter.CategoryHolder holder = this.holder;
    CategoryImportAdapter adapter = this.adapter;
    int position = this.position;
    String category = this.categoryName;
    Intrinsics.checkNotNullParameter(holder, "$holder");
    Intrinsics.checkNotNullParameter(adapter, "this$0");
    // The button text is compared with the imports string resource, so the label shown decides
    // whether the tap imports or opens the category.
    if (Intrinsics.areEqual(holder.importButton.getText(), adapter.context.getResources().getText(R.string.imports))) {
      ArrayList<FoldersData> folderList = adapter.categories.get(position).getFolderList();
      String relativePath = null;
      FoldersData firstFolder;
      ArrayList<FileData> fileDataList;
      FileData firstFile;
      String filePath;
      // Only the first file of the first folder is used. An empty or null list at any level leaves
      // filePath null and skips the import.
      if (folderList != null && !folderList.isEmpty() && (firstFolder = folderList.get(0)) != null
          && (fileDataList = firstFolder.getFileDataList()) != null && !fileDataList.isEmpty() && (firstFile = fileDataList.get(0)) != null) {
        filePath = firstFile.getFilePath();
      } else {
        filePath = null;
      }
      if (filePath != null) {
        // A path outside the storage root is kept whole, as the sender sends its folder.
        int startIndex = filePath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) ? Environment.getExternalStorageDirectory().getAbsolutePath().length() : 0;
        Integer endIndex = filePath.length();
        Intrinsics.checkNotNull(endIndex);
        relativePath = filePath.substring(startIndex, endIndex);
        Intrinsics.checkNotNullExpressionValue(relativePath, "this as java.lang.String\u2026ing(startIndex, endIndex)");
      }

      // For example, with storage root /storage/emulated/0 and a file at
      // /storage/emulated/0/DCIM/a.jpg, relativePath is /DCIM/a.jpg. The import path is then the
      // root, a separator, a fixed folder name, then /DCIM/a.jpg.
      String importPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Smart Switch" + relativePath;
      if (relativePath != null) {
        adapter.clickListener.onCategoryAction(importPath, position);
      }
    } else if (StringUtils.isCategory(adapter.context, R.string.contacts, category)) {
      Uri uri = Uri.parse("content://contacts");
      Intrinsics.checkNotNullExpressionValue(uri, "parse(\"content://contacts\")");
      Intent intent = new Intent("android.intent.action.PICK", uri);
      intent.setType("vnd.android.cursor.dir/phone_v2");
      adapter.context.startActivity(intent);
    } else if (StringUtils.isCategory(adapter.context, R.string.call_logs_title, category)) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("content://call_log/calls"));
      adapter.context.startActivity(intent);
    } else if (StringUtils.isCategory(adapter.context, R.string.calendar, category)) {
      PackageManager pManager = adapter.context.getPackageManager();
      // If no app with this package is installed, the launch intent is null and the tap does
      // nothing.
      Intent launchIntent = pManager.getLaunchIntentForPackage("com.google.android.calendar");
      if (launchIntent != null) {
        adapter.context.startActivity(launchIntent);
      }
    } else if (StringUtils.isCategory(adapter.context, R.string.sms, category)) {
      Intent intent = new Intent("android.intent.action.MAIN");
      intent.addCategory("android.intent.category.APP_MESSAGING");
      adapter.context.startActivity(intent);
    } else {
      ArrayList<FoldersData> folderList = adapter.categories.get(position).getFolderList();
      if (folderList != null && folderList.size() > 0) {
        // Setting 3 on the shared intLive makes CategoryMapObserver show selection counts on its
        // labels, since it hides them only for 1 and 2.
        DataHelper.intLive.setValue(3);
        Log.d("FolderFragment1", String.valueOf(position));
        // The folderList extra carries the row's category name from the constructor, while
        // categoryType carries the name stored in the category data.
        adapter.context.startActivity((new Intent(adapter.context, SendActivity.class)).putExtra("key", adapter.key).putExtra("fromTransferHistory", adapter.importEnabled).putExtra("folderList", category).putExtra("categoryType", adapter.categories.get(position).getCategoryName()));
      } else {
        Toast.makeText(adapter.context, "No file found", Toast.LENGTH_SHORT).show();
      }
    }
  }
}
