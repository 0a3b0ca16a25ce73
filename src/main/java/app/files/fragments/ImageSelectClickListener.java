/*
 * Handles a tap on the images select-all checkbox by passing the box's new state to the fetch
 * launcher under the "Images" key.
 */
package app.files.fragments;

import android.view.View;
import android.widget.CheckBox;

import app.data.loader.FetchLauncher;

import com.galrifen.elnotia.R;

public final class ImageSelectClickListener implements View.OnClickListener {
   public final ImagesFragment fragment;

   public ImageSelectClickListener(ImagesFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      // The view model is only checked, not used. Unlike the audio and document listeners, this
      // one does not set the selected count here.
      if (fragment.viewModel != null) {
         boolean checked = ((CheckBox) fragment.getCachedView(R.id.cb_selection)).isChecked();
         FetchLauncher.fetchByKey(checked, "Images");
      }
   }
}
