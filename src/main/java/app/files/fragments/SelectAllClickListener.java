/*
 * Handles a tap on the audio select-all checkbox. It sets the view model's selected count to every
 * audio file or to zero, and then passes the new state to the fetch launcher under the "Audio"
 * key.
 */
package app.files.fragments;

import android.view.View;
import android.widget.CheckBox;

import app.data.loader.FetchLauncher;
import app.gallery.viewmodel.AudioViewModel;

import com.example.transferdatamodel.models.FileData;
import com.galrifen.elnotia.R;

import java.util.ArrayList;

public final class SelectAllClickListener implements View.OnClickListener {
   public final AudioFragment fragment;

   public SelectAllClickListener(AudioFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      AudioViewModel viewModel = fragment.viewModel;
      if (viewModel != null) {
         // The box has already toggled when this listener runs, so this is the state after the
         // tap.
         boolean checked = ((CheckBox) fragment.getCachedView(R.id.cb_selection)).isChecked();
         ArrayList<FileData> list = viewModel.getAudioFiles().getValue();
         if (checked) {
            // With 8 loaded audio files a checked box posts 8. A null list posts null.
            viewModel.getSelectedCount().setValue(list == null ? null : Long.valueOf(list.size()));
         } else {
            viewModel.getSelectedCount().setValue(0L);
         }
         // Here the count is set before the launcher call, which is the reverse of the order in
         // the documents listener.
         FetchLauncher.fetchByKey(checked, "Audio");
      }
   }
}
