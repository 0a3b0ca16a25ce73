/*
 * Handles a click on a category row's checkbox, routing on the category name as compared with
 * localized resource strings. For every category but images and videos, the static FetchData
 * fetching and done flags decide whether the click is ignored, becomes a selection reported with
 * the row's adapter key, or starts a load. Five categories hand loading to FetchData; apps and
 * contacts load through Completables built here, and SMS is exported here to a JSON file on the IO
 * scheduler and wrapped into a one-file category. Images and videos only become a selection once
 * neither is fetching.
 */
package app.sharing.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.example.transferdatamodel.models.STATUS;
import com.google.gson.Gson;
import com.galrifen.elnotia.R;
import com.evdadex.share.models.SMS;
import com.evdadex.share.util.FileUtils;

import app.data.loader.AppsResultConsumer;
import app.data.loader.AppsScanner;
import app.data.loader.CategoryDataCallable3;
import app.data.loader.CategoryLoadedRunnable;
import app.data.loader.ContactsExporter;
import app.data.loader.FetchData;
import app.data.loader.FetchDataObserver;
import app.data.loader.FetchErrorConsumer;
import app.data.loader.AppsFetchErrorHandler;
import app.resources.AppUtils;
import app.util.StringUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holder, adapter and category are captured once here; the row position is not, it is read from
 * the holder through getAdapterPosition on each click.
 */
public final class CategorySelectListener implements View.OnClickListener {
  public final CategoryAdapter.CategoryViewHolder holder;
  public final CategoryAdapter adapter;
  /**
   * The row's category; only the done branches of audio and apps and the images/videos branch
   * write its selection directly, while the loads started here fill new CategoryData objects
   * instead.
   */
  public final CategoryData categoryData;

  public CategorySelectListener(CategoryAdapter.CategoryViewHolder holder, CategoryAdapter adapter, CategoryData categoryData) {
    this.holder = holder;
    this.adapter = adapter;
    this.categoryData = categoryData;
  }

  /**
   * Each branch tests `!(!fetching & !done)`, which is true once a fetch is running or has
   * finished. During a fetch a click does nothing. After it, the checkbox state becomes the
   * selection. Only when neither flag is set does a click start a fetch, hiding the checkbox
   * (GONE) and showing the progress view (VISIBLE).
   */
  @Override public final void onClick(android.view.View view) {
    CategoryAdapter.CategoryViewHolder holder = this.holder;
    CategoryData categoryData = this.categoryData;
    Intrinsics.checkNotNullParameter(holder, "$holder");
    Intrinsics.checkNotNullParameter(categoryData, "$categoryData");
    // The branches cast this view to CheckBox, so the listener has to be set on the checkbox
    // itself; on any other view type the cast throws ClassCastException.
    Intrinsics.checkNotNullExpressionValue(view, "v");
    Intrinsics.checkNotNullParameter(categoryData, "categoryData");
    Intrinsics.checkNotNullParameter(view, "v");
    CategoryAdapter adapter = this.adapter;
    // Other names are tried in the order audio, apps, documents, sms, contacts, calendar, call
    // logs, other; a name matching none of them leaves the click with no effect.
    if (!StringUtils.isCategory(adapter.context, R.string.images, categoryData.getCategoryName())
        && !StringUtils.isCategory(adapter.context, R.string.videos, categoryData.getCategoryName())) {
      if (StringUtils.isCategory(adapter.context, R.string.audio, categoryData.getCategoryName())) {
        // Flags are read as statics, while the load is started through this singleton instance.
        FetchData fetchData = FetchData.INSTANCE;
        if (!(!FetchData.audioFetching & !FetchData.audioDone)) {
          if (FetchData.audioDone) {
            CheckBox box = (CheckBox) view;
            holder.loadingProgress.setVisibility(View.GONE);
            holder.reloadButton.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            categoryData.setSelection(box.isChecked());
            // The key is taken at the holder's current adapter position, so keys must stay aligned
            // with the displayed rows.
            adapter.clickListener.onDataSelectionChanged(adapter.keys[holder.getAdapterPosition()], 0, 0, box.isChecked());
          }
        } else {
          CheckBox box = (CheckBox) view;
          holder.loadingProgress.setVisibility(View.VISIBLE);
          holder.reloadButton.setVisibility(View.GONE);
          box.setVisibility(View.GONE);
          // No audio flag is set in this listener; it only swaps the checkbox for the progress
          // view and calls fetchAudio.
          fetchData.fetchAudio(adapter.context);
        }
      } else if (StringUtils.isCategory(adapter.context, R.string.apps, categoryData.getCategoryName())) {
        if (!(!FetchData.appsFetching & !FetchData.appsDone)) {
          if (FetchData.appsDone) {
            CheckBox box = (CheckBox) view;
            holder.loadingProgress.setVisibility(View.GONE);
            holder.reloadButton.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            categoryData.setSelection(box.isChecked());
            adapter.clickListener.onDataSelectionChanged(adapter.keys[holder.getAdapterPosition()], 0, 0, box.isChecked());
          }
        } else {
          CheckBox box = (CheckBox) view;
          holder.loadingProgress.setVisibility(View.VISIBLE);
          holder.reloadButton.setVisibility(View.GONE);
          box.setVisibility(View.GONE);
          Context context = adapter.context;
          Intrinsics.checkNotNullParameter(context, "mContext");
          if (FetchData.appsFetching) {
            return;
          }
          // Raised on the main thread before subscribing, so a second click during the scan falls
          // into the fetching branch above and is ignored.
          FetchData.appsFetching = true;
          // The scan fills this new category, named from the resource and marked for sending; the
          // row's categoryData is not touched.
          CategoryData appsCategory = new CategoryData();
          appsCategory.setCategoryName(context.getString(R.string.apps));
          appsCategory.setSharingStatus(STATUS.Send);
          AppsScanner appsScanner = new AppsScanner(context, appsCategory);
          // AppsScanner produces the data, AppsFetchErrorHandler.instance receives failures and
          // AppsResultConsumer receives appsCategory.
          Completable.fromAction(appsScanner)
              .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new AppsResultConsumer(appsCategory), AppsFetchErrorHandler.instance);
        }
      } else if (StringUtils.isCategory(adapter.context, R.string.documents, categoryData.getCategoryName())) {
        FetchData fetchData = FetchData.INSTANCE;
        if (!(!FetchData.documentsFetching & !FetchData.documentsDone)) {
          if (FetchData.documentsDone) {
            CheckBox box = (CheckBox) view;
            holder.loadingProgress.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            // Unlike audio and apps, the selection is not written here; the checkbox and
            // categoryData are passed to setupReloadButton together with View.GONE.
            StringUtils.setupReloadButton(holder.reloadButton, View.GONE, box, categoryData);
            adapter.clickListener.onDataSelectionChanged(adapter.keys[holder.getAdapterPosition()], 0, 0, box.isChecked());
          }
        } else {
          CheckBox box = (CheckBox) view;
          holder.loadingProgress.setVisibility(View.VISIBLE);
          box.setVisibility(View.GONE);
          holder.reloadButton.setVisibility(View.GONE);
          // Like audio, this branch sets no flag itself and leaves the load to the FetchData call.
          fetchData.fetchDocuments(adapter.context);
        }
      } else if (StringUtils.isCategory(adapter.context, R.string.sms, categoryData.getCategoryName())) {
        if (!(!FetchData.smsFetching & !FetchData.smsDone)) {
          if (FetchData.smsDone) {
            CheckBox box = (CheckBox) view;
            holder.loadingProgress.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            StringUtils.setupReloadButton(holder.reloadButton, View.GONE, box, categoryData);
            adapter.clickListener.onDataSelectionChanged(adapter.keys[holder.getAdapterPosition()], 0, 0, box.isChecked());
          }
        } else {
          CheckBox box = (CheckBox) view;
          holder.loadingProgress.setVisibility(View.VISIBLE);
          box.setVisibility(View.GONE);
          holder.reloadButton.setVisibility(View.GONE);
          Context context = adapter.context;
          Intrinsics.checkNotNullParameter(context, "mContext");
          if (FetchData.smsFetching) {
            return;
          }
          // Raised before the background task is queued, so clicks during the export are ignored;
          // within this listener only the IOException path below lowers it again.
          FetchData.smsFetching = true;
          // The provider query and the file writing run on the IO pool, not in this click.
          Schedulers.io().scheduleDirect(() -> {
          CategoryData smsCategory = new CategoryData();
          smsCategory.setCategoryName(context.getString(R.string.sms));
          smsCategory.setSharingStatus(STATUS.Send);
          // One FileData will describe the exported file, while mSMS gathers one SMS object per
          // cursor row.
          FileData fileData = new FileData();
          ArrayList<SMS> mSMS = new ArrayList<>();
          // Stays null if an IOException is thrown below, and then the fetch is abandoned so it can
          // be started again.
          File file = null;
          try {
            // The result of mkdirs is not checked; if the directory still cannot be made,
            // createNewFile or FileWriter below throws IOException and the failure path runs.
            if (!FetchData.storageDir.isDirectory()) {
              FetchData.storageDir.mkdirs();
            } else {
              // Remove earlier message exports
              File[] files = FetchData.storageDir.listFiles();
              Intrinsics.checkNotNull(files);
              // indices spans first..last inclusive, so an empty listing gives 0..-1 and the n <=
              // i test skips the loop; with three files n runs 0, 1, 2 and the loop breaks once n
              // equals i.
              kotlin.ranges.IntRange indices = AppUtils.getIndices(files);
              int n = indices.getFirst();
              int i = indices.getLast();
              if (n <= i) {
                do {
                  String path = files[n].getPath();
                  Intrinsics.checkNotNullExpressionValue(path, "files[i].path");
                  // The match is on the full path and is case-sensitive, so it hits any file in
                  // this directory whose path contains that word.
                  if (kotlin.text.StringsKt.contains(path, "Messages", false)) {
                    files[n].delete();
                  }
                  if (n != i) {
                    ++n;
                    continue;
                  }
                  break;
                } while (true);
              }
            }
            // The millisecond suffix gives each export a new name, and the cleanup above has
            // removed the earlier ones.
            File file2 = new File(FetchData.storageDir.toString() + File.separator + "Messages" + System.currentTimeMillis() + ".json");
            if (!file2.isFile()) {
              // The result is ignored; FileWriter would create the file anyway.
              file2.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file2);
            BufferedWriter output = new BufferedWriter(fileWriter);
            // This finally closes the BufferedWriter, and with it the FileWriter, even when the
            // query or the serialization throws.
            try {
            String[] array = new String[6];
            array[0] = "DISTINCT address";
            // Aliasing MAX(_id) back to _id lets the loop read it by that name; with the grouping
            // in the selection, each address yields its highest message id.
            array[1] = "MAX(_id) as _id";
            array[2] = "body";
            array[3] = "read";
            array[4] = "date";
            array[5] = "type";
            Intrinsics.checkNotNull(context);
            // The selection closes the WHERE clause early so that one row per address is returned
            Cursor c = context.getContentResolver().query(Uri.parse("content://sms"), array, "address IS NOT NULL) GROUP BY (address", null, null);
            Intrinsics.checkNotNull(c);
            c.moveToFirst();
            // The count is read once and bounds the loop; the cursor is advanced in the finally
            // block below, not in the for header.
            int count = c.getCount();
            if (c.moveToFirst()) {
              Log.d("SmsHelpers", "Hello getAllSmsToFile if 00981");
              for (int i2 = 0; i2 < count; i2 += 1) {
                SMS objSms = new SMS();
                Log.d("SmsHelpers", "Hello getAllSmsToFile if 0098 status " + c.getString(c.getColumnIndexOrThrow("type")) + " address " + c.getString(c.getColumnIndexOrThrow("Address")));
                try {
                  objSms.setId(c.getLong(c.getColumnIndexOrThrow("_id")));
                  objSms.setAddress(c.getString(c.getColumnIndexOrThrow("address")));
                  objSms.setMsg(c.getString(c.getColumnIndexOrThrow("body")));
                  objSms.setReadState(c.getString(c.getColumnIndexOrThrow("read")));
                  objSms.setTime(c.getLong(c.getColumnIndexOrThrow("date")));
                  objSms.setContactNumber(objSms.getAddress());
                  String type = c.getString(c.getColumnIndexOrThrow("type"));
                  Intrinsics.checkNotNullExpressionValue(type, "c.getString(c.getColumnIndexOrThrow(\"type\"))");
                  // The type is matched with contains rather than equality, so any value
                  // containing the digit matches; the checks run from 1 to 6 and the first hit
                  // wins.
                  if (kotlin.text.StringsKt.contains(type, "1", false)) {
                    objSms.setFolderName("inbox");
                    // continue still runs the finally block, so the row is added and the cursor
                    // moves on although the rest of the try is skipped.
                    continue;
                  }
                  type = c.getString(c.getColumnIndexOrThrow("type"));
                  Intrinsics.checkNotNullExpressionValue(type, "c.getString(c.getColumnIndexOrThrow(\"type\"))");
                  if (kotlin.text.StringsKt.contains(type, "2", false)) {
                    objSms.setFolderName("sent");
                    // Only sent and failed rows set a deliver status: 0 here and 1 for failed.
                    objSms.setDeliverStatus(0);
                    continue;
                  }
                  type = c.getString(c.getColumnIndexOrThrow("type"));
                  Intrinsics.checkNotNullExpressionValue(type, "c.getString(c.getColumnIndexOrThrow(\"type\"))");
                  if (kotlin.text.StringsKt.contains(type, "3", false)) {
                    objSms.setFolderName("draft");
                    continue;
                  }
                  type = c.getString(c.getColumnIndexOrThrow("type"));
                  Intrinsics.checkNotNullExpressionValue(type, "c.getString(c.getColumnIndexOrThrow(\"type\"))");
                  if (kotlin.text.StringsKt.contains(type, "4", false)) {
                    objSms.setFolderName("outbox");
                    continue;
                  }
                  type = c.getString(c.getColumnIndexOrThrow("type"));
                  Intrinsics.checkNotNullExpressionValue(type, "c.getString(c.getColumnIndexOrThrow(\"type\"))");
                  if (kotlin.text.StringsKt.contains(type, "5", false)) {
                    objSms.setFolderName("failed");
                    objSms.setDeliverStatus(1);
                    continue;
                  }
                  type = c.getString(c.getColumnIndexOrThrow("type"));
                  Intrinsics.checkNotNullExpressionValue(type, "c.getString(c.getColumnIndexOrThrow(\"type\"))");
                  if (kotlin.text.StringsKt.contains(type, "6", false)) {
                    objSms.setFolderName("queued");
                    continue;
                  }
                } catch (Exception ex) {
                  // A failing row is logged and the loop goes on; through the finally it is still
                  // kept with whatever fields were set before the failure.
                  ex.printStackTrace();
                  continue;
                } finally {
                  // Runs for every row that enters the try, whether its type matched, matched
                  // nothing in 1 to 6 (folder name left unset) or threw.
                  mSMS.add(objSms);
                  c.moveToNext();
                }
              }
            }
            c.close();
            // The whole list goes out as one JSON array in a single write.
            output.write(new Gson().toJson(mSMS));
            } finally {
              output.close();
            }
            file = file2;
          } catch (IOException ex) {
            ex.printStackTrace();
            // The flag reset and the view changes go to the main thread; the checkbox stays hidden
            // and the reload button becomes the visible control.
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
              FetchData.smsFetching = false;
              holder.loadingProgress.setVisibility(View.GONE);
              holder.reloadButton.setVisibility(View.VISIBLE);
            });
            // Returning here skips building the category, so no observable is created for a failed
            // export.
            return;
          }
          // Only reached when the export has written its file.
          Intrinsics.checkNotNull(file);
          // The category holds a single file whose size is the JSON file length, e.g. a 2048-byte
          // export gives totalSize 2048 at the file, folder and category levels, pre-selected as
          // one of one item.
          fileData.setTotalSize(file.length());
          fileData.setTotalSizeTxt(FileUtils.formatFileSize(fileData.getTotalSize()));
          fileData.setFilePath(file.getPath());
          fileData.setFileName(file.getName());
          fileData.setTotalItems(1L);
          fileData.setSelectedItems(1L);
          fileData.setSelection(true);
          fileData.setCategoryName(smsCategory.getCategoryName());
          ArrayList<FileData> fileList = new ArrayList<>();
          fileList.add(fileData);
          FoldersData foldersData = new FoldersData();
          foldersData.setFolderName(context.getString(R.string.sms));
          foldersData.setSelectedSize(fileData.getTotalSize());
          foldersData.setTotalSize(fileData.getTotalSize());
          foldersData.setTotalSizeTxt(fileData.getTotalSizeTxt());
          foldersData.setFileDataList(fileList);
          foldersData.setTotalItems(fileList.size());
          // createFolderList receives foldersData twice, the file count and true; its result is
          // what the category gains below.
          ArrayList folderList = StringUtils.createFolderList(foldersData, fileList.size(), true, foldersData);
          ArrayList categoryFolders = StringUtils.getFileList(smsCategory);
          // Folders are attached only when the category already exposes a list; with null nothing
          // is attached and only the totals below are set.
          if (categoryFolders != null) {
            categoryFolders.addAll(folderList);
          }
          smsCategory.setTotalSize(fileData.getTotalSize());
          smsCategory.setTotalSizeTxt(fileData.getTotalSizeTxt());
          smsCategory.setTotalItems(fileList.size());
          smsCategory.setSelectedItems(fileList.size());
          smsCategory.setSelection(true);
          // The category mirrors the single file's totals, is fully selected and is marked for
          // import.
          smsCategory.setImport(true);
          // CategoryDataCallable3 wraps smsCategory, and FetchDataObserver receives the result.
          CategoryDataCallable3 categoryDataCallable = new CategoryDataCallable3(smsCategory);
          // Although this code already runs on an IO thread, the callable is subscribed on the IO
          // scheduler again and its result is delivered to FetchDataObserver on the main thread.
          Observable<CategoryData> source = Observable.fromCallable(categoryDataCallable);
          source
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new FetchDataObserver());
          });
        }
      } else if (StringUtils.isCategory(adapter.context, R.string.contacts, categoryData.getCategoryName())) {
        if (!(!FetchData.contactsFetching & !FetchData.contactsDone)) {
          if (FetchData.contactsDone) {
            CheckBox box = (CheckBox) view;
            holder.loadingProgress.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            StringUtils.setupReloadButton(holder.reloadButton, View.GONE, box, categoryData);
            adapter.clickListener.onDataSelectionChanged(adapter.keys[holder.getAdapterPosition()], 0, 0, box.isChecked());
          }
        } else {
          CheckBox box = (CheckBox) view;
          holder.loadingProgress.setVisibility(View.VISIBLE);
          box.setVisibility(View.GONE);
          holder.reloadButton.setVisibility(View.GONE);
          Context context = adapter.context;
          Intrinsics.checkNotNullParameter(context, "mContext");
          if (FetchData.contactsFetching) {
            return;
          }
          // As with apps, the flag is raised before subscribing so repeat clicks are ignored while
          // the export runs; the exporter fills a new category, not the row's categoryData.
          FetchData.contactsFetching = true;
          CategoryData contactsCategory = new CategoryData();
          contactsCategory.setCategoryName(context.getString(R.string.contacts));
          contactsCategory.setSharingStatus(STATUS.Send);
          // ContactsExporter fills contactsCategory; FetchErrorConsumer.instance gets failures and
          // CategoryLoadedRunnable gets the loaded category.
          ContactsExporter contactsExporter = new ContactsExporter(context, contactsCategory);
          Completable.fromAction(contactsExporter)
              .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new CategoryLoadedRunnable(contactsCategory), FetchErrorConsumer.instance);
        }
      } else if (StringUtils.isCategory(adapter.context, R.string.calendar, categoryData.getCategoryName())) {
        // Calendar, call logs and other follow the documents pattern: a click after loading goes
        // through setupReloadButton, and a new load goes through a FetchData method without
        // setting a flag here.
        FetchData fetchData = FetchData.INSTANCE;
        if (!(!FetchData.calendarFetching & !FetchData.calendarDone)) {
          if (FetchData.calendarDone) {
            CheckBox box = (CheckBox) view;
            holder.loadingProgress.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            StringUtils.setupReloadButton(holder.reloadButton, View.GONE, box, categoryData);
            adapter.clickListener.onDataSelectionChanged(adapter.keys[holder.getAdapterPosition()], 0, 0, box.isChecked());
          }
        } else {
          CheckBox box = (CheckBox) view;
          holder.loadingProgress.setVisibility(View.VISIBLE);
          box.setVisibility(View.GONE);
          holder.reloadButton.setVisibility(View.GONE);
          fetchData.fetchCalendar(adapter.context);
        }
      } else if (StringUtils.isCategory(adapter.context, R.string.call_logs_title, categoryData.getCategoryName())) {
        FetchData fetchData = FetchData.INSTANCE;
        if (!(!FetchData.callLogsFetching & !FetchData.callLogsDone)) {
          if (FetchData.callLogsDone) {
            CheckBox box = (CheckBox) view;
            holder.loadingProgress.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            StringUtils.setupReloadButton(holder.reloadButton, View.GONE, box, categoryData);
            adapter.clickListener.onDataSelectionChanged(adapter.keys[holder.getAdapterPosition()], 0, 0, box.isChecked());
          }
        } else {
          CheckBox box = (CheckBox) view;
          holder.loadingProgress.setVisibility(View.VISIBLE);
          box.setVisibility(View.GONE);
          holder.reloadButton.setVisibility(View.GONE);
          fetchData.fetchCallLogs(adapter.context);
        }
      } else if (StringUtils.isCategory(adapter.context, R.string.other, categoryData.getCategoryName())) {
        FetchData fetchData = FetchData.INSTANCE;
        if (!(!FetchData.otherFetching & !FetchData.otherDone)) {
          if (FetchData.otherDone) {
            CheckBox box = (CheckBox) view;
            holder.loadingProgress.setVisibility(View.GONE);
            box.setVisibility(View.VISIBLE);
            StringUtils.setupReloadButton(holder.reloadButton, View.GONE, box, categoryData);
            adapter.clickListener.onDataSelectionChanged(adapter.keys[holder.getAdapterPosition()], 0, 0, box.isChecked());
          }
        } else {
          CheckBox box = (CheckBox) view;
          holder.loadingProgress.setVisibility(View.VISIBLE);
          box.setVisibility(View.GONE);
          holder.reloadButton.setVisibility(View.GONE);
          fetchData.fetchOther(adapter.context);
        }
      }
    } else {
      // Images and videos share one guard. While either is fetching, the box is forced back to
      // checked and a long toast asks the user to wait.
      if (!(!FetchData.imagesFetching & !FetchData.videosFetching)) {
        ((CheckBox)view).setChecked(true);
        Toast.makeText(adapter.context, "Please wait while fetching images and videos data..", Toast.LENGTH_LONG).show();
      } else {
        // Once neither is fetching, the click is a plain selection; no done flag is read, so
        // images and videos never start a load from this listener.
        CheckBox box = (CheckBox) view;
        categoryData.setSelection(box.isChecked());
        adapter.clickListener.onDataSelectionChanged(adapter.keys[holder.getAdapterPosition()], 0, 0, box.isChecked());
      }
    }
  }
}
