/*
 * Rebuilds AppsFragment's app lists whenever the category map changes. It takes the category
 * stored under the fragment's keys and reads the file list of that category's first folder. It
 * then splits those apps into system and downloaded lists, relabels the two radio buttons, fills
 * the shown list from whichever button is checked, and refreshes the adapter. The fragment's
 * files, allFiles, systemFiles and downloadedFiles lists are the shared state, and viewModel must
 * already be set when apps are present.
 */
package app.elnotia.pauselist;

import android.content.res.Resources;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FileData;
import com.example.transferdatamodel.models.FoldersData;
import com.galrifen.elnotia.R;

import app.data.loader.DataHelper;
import app.sharing.list.SendDataViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class CategoryMapObserver implements Observer {
  public final AppsFragment fragment;

  public CategoryMapObserver(final AppsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged(Object it) {
    AppsFragment fragment = this.fragment;
    Map map = (HashMap)it;
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    Intrinsics.checkNotNullExpressionValue(map, "it");
    // Nothing happens when the map has no entry for the fragment's keys or when that category has
    // no folders, so the lists keep their previous contents.
    CategoryData categoryData = (CategoryData)map.get(fragment.keys);
    if (categoryData != null) {
      ArrayList<FoldersData> folderList = categoryData.getFolderList();
      if (folderList != null && folderList.size() > 0) {
        ArrayList<FoldersData> folders = categoryData.getFolderList();
        FoldersData firstFolder;
        ArrayList<FileData> appsList;
        // Only the first folder is read; any further folders in the category are ignored here.
        if (folders != null && (firstFolder = folders.get(0)) != null) {
          appsList = firstFolder.getFileDataList();
        } else {
          appsList = null;
        }

        // The shown list and the full list are emptied before the null check. A missing apps list
        // therefore still clears them, while systemFiles and downloadedFiles keep their old
        // contents.
        fragment.files.clear();
        fragment.allFiles.clear();
        if (appsList != null) {
          fragment.files.clear();
          fragment.systemFiles.clear();
          fragment.downloadedFiles.clear();
          fragment.allFiles.addAll(appsList);
          if (fragment.viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
          }
          Intrinsics.checkNotNullParameter(appsList, "appsList");
          // group 1 holds system apps, group 2 downloaded apps
          HashMap groupedApps = new HashMap<>();
          ArrayList systemApps = new ArrayList<>();
          ArrayList downloadedApps = new ArrayList<>();
          for (FileData app : appsList) {
            Boolean isSystemApp = app.isSystemApps();
            // A null system flag makes checkNotNull throw, so every app must carry the flag.
            Intrinsics.checkNotNull(isSystemApp);
            if (isSystemApp) {
              systemApps.add(app);
              continue;
            }
            downloadedApps.add(app);
          }
          groupedApps.put(1, systemApps);
          groupedApps.put(2, downloadedApps);
          ArrayList systemGroup = (ArrayList)groupedApps.get(1);
          if (systemGroup != null) {
            fragment.systemFiles.addAll(systemGroup);
          }
          ArrayList downloadedGroup = (ArrayList)groupedApps.get(2);
          if (downloadedGroup != null) {
            fragment.downloadedFiles.addAll(downloadedGroup);
          }

          // modes 1 and 2 show the labels without counts
          boolean hideCounts;
          // For example, a value of 3 or null keeps hideCounts false, so each label is formatted
          // with the number of selected items counted by the view model.
          Integer mode = DataHelper.intLive.getValue();
          if (mode == null || mode != 1) {
            Integer mode2 = DataHelper.intLive.getValue();
            if (mode2 == null || mode2 != 2) {
              hideCounts = false;
            } else {
              hideCounts = true;
            }
          } else {
            hideCounts = true;
          }

          // Buttons are looked up through the fragment's view cache; a missing button is skipped
          // rather than labeled.
          RadioButton downloadedButton = (RadioButton)fragment.findViewCached(R.id.downloaded);
          if (downloadedButton != null) {
            String label;
            if (hideCounts) {
              label = fragment.getResources().getString(R.string.r_downloaded);
            } else {
              Resources resources = fragment.getResources();
              Object[] formatArgs = new Object[1];
              SendDataViewModel viewModel = fragment.viewModel;
              if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
              }
              formatArgs[0] = viewModel.countSelected(fragment.downloadedFiles);
              label = resources.getString(R.string.downloaded, formatArgs);
            }
            downloadedButton.setText(label);
          }

          RadioButton systemButton = (RadioButton)fragment.findViewCached(R.id.system);
          if (systemButton != null) {
            String label;
            if (hideCounts) {
              label = fragment.getResources().getString(R.string.r_system_apps);
            } else {
              Resources resources = fragment.getResources();
              Object[] formatArgs = new Object[1];
              SendDataViewModel viewModel = fragment.viewModel;
              if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                throw null;
              }
              formatArgs[0] = viewModel.countSelected(fragment.systemFiles);
              label = resources.getString(R.string.system_apps, formatArgs);
            }
            systemButton.setText(label);
          }

          // If the toggle is absent or the downloaded button is not checked, the system apps are
          // shown, so system is the default view.
          RadioGroup toggle = (RadioGroup)fragment.findViewCached(R.id.toggle);
          if (toggle != null && toggle.getCheckedRadioButtonId() == R.id.downloaded) {
            fragment.files.addAll(fragment.downloadedFiles);
          } else {
            fragment.files.addAll(fragment.systemFiles);
          }

          RecyclerView.Adapter adapter = fragment.adapter;
          if (adapter != null) {
            adapter.notifyDataSetChanged();
          }
        } else if (fragment.adapter != null) {
          fragment.adapter.notifyDataSetChanged();
        }
      }
    }
  }
}
