/*
 * Rebuilds the transfer history screen whenever the list of section names changes. It refills the
 * fragment's sections, empties its history map, and hides the loading view. With no sections it
 * shows the no-history view and hides the list and the delete action. Otherwise it shows them,
 * copies the view model's current history map into the fragment, and either creates the recycler's
 * adapter once or notifies the existing one.
 */
package app.files.fragments;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.adapters.HistorySectionAdapter;
import app.gallery.viewmodel.TransferHistoryModel;

import com.galrifen.elnotia.R;
import com.evdadex.share.models.TransferFileData;

import java.util.ArrayList;
import java.util.HashMap;

public final class TransferHistoryObserver implements androidx.lifecycle.Observer {
   public final TransferHistoryFragment fragment;

   public TransferHistoryObserver(TransferHistoryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object obj) {
      // The emitted list must be non-null, because addAll would throw on null. The sections field
      // is used without a null check.
      ArrayList<String> list = (ArrayList<String>) obj;
      fragment.sections.clear();
      HashMap<String, ArrayList<TransferFileData>> sectionFiles = fragment.historyMap;
      if (sectionFiles != null) {
         sectionFiles.clear();
      }
      ((RelativeLayout) fragment.getCachedView(R.id.rl_loading)).setVisibility(View.GONE);
      fragment.sections.addAll(list);
      HashMap<String, ArrayList<TransferFileData>> files = fragment.historyMap;
      MenuItem item = null;
      // Debug message, not used further
      String logMsg = "SectionList " + fragment.sections.size() + ' '
            + (files == null ? null : Integer.valueOf(files.size()));
      // With no sections, historyMap stays empty and no adapter is created or notified.
      if (fragment.sections.size() == 0) {
         ((RelativeLayout) fragment.getCachedView(R.id.rv_no_history)).setVisibility(View.VISIBLE);
         ViewGroup historyList = fragment.historyList;
         if (historyList != null) {
            historyList.setVisibility(View.GONE);
         }
         Menu menu = fragment.menu;
         if (menu != null) {
            // menu is null until the options menu exists, and then the delete action's visibility
            // is left as it was.
            item = menu.findItem(R.id.action_delete);
         }
         if (item != null) {
            item.setVisible(false);
         }
      } else {
         ((RelativeLayout) fragment.getCachedView(R.id.rv_no_history)).setVisibility(View.GONE);
         ViewGroup historyList = fragment.historyList;
         if (historyList != null) {
            historyList.setVisibility(View.VISIBLE);
         }
         Menu menu = fragment.menu;
         if (menu != null) {
            item = menu.findItem(R.id.action_delete);
         }
         if (item != null) {
            item.setVisible(true);
         }
         TransferHistoryModel viewModel = fragment.viewModel;
         if (viewModel != null) {
            LiveData historyMap = viewModel.getHistoryMap();
            if (historyMap != null) {
               // The map is read from the view model's current value rather than passed in, so it
               // is copied only if it has been set by the time the sections arrive.
               HashMap map = (HashMap) historyMap.getValue();
               if (map != null) {
                  HashMap target = fragment.historyMap;
                  if (target != null) {
                     target.putAll(map);
                  }
               }
            }
         }
         RecyclerView.Adapter adapter = fragment.historyAdapter;
         // The first non-empty emission builds the adapter from the fragment's sections list and
         // history map. It then sets the layout manager before attaching the adapter. Later
         // emissions only notify, and the sections and history map above are refilled in place on
         // those same objects.
         if (adapter == null) {
            Context context = fragment.requireContext();
            ArrayList<String> sections = fragment.sections;
            HashMap<String, ArrayList<TransferFileData>> sectionMap = fragment.historyMap;
            // The field is set before the recycler is touched, so the setAdapter call below reads
            // the new adapter.
            fragment.historyAdapter = new HistorySectionAdapter(context, sections, sectionMap, fragment);
            Context layoutContext = fragment.requireContext();
            LinearLayoutManager manager = new LinearLayoutManager(layoutContext);
            RecyclerView recyclerView = fragment.historyList;
            if (recyclerView != null) {
               recyclerView.setLayoutManager(manager);
            }
            RecyclerView recyclerView1 = fragment.historyList;
            if (recyclerView1 != null) {
               recyclerView1.setAdapter(fragment.historyAdapter);
            }
         } else {
            adapter.notifyDataSetChanged();
         }
      }
   }
}
