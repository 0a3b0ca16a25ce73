/*
 * Restarts loading of the video folder map when a Boolean event arrives as true: the
 * selected-count label is reset, the progress bar is shown, and the view model is asked to load
 * again. False events change nothing.
 */
package app.files.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.gallery.viewmodel.VideosModel;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.R;

import androidx.lifecycle.Observer;

public final class SelectedItemObserver implements Observer {
    public final VideosFragment fragment;

    public SelectedItemObserver(VideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        VideosFragment fragment = this.fragment;
        Boolean event = (Boolean) obj;
        int i = VideosFragment.defaultCount;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // A null event fails this check before the unboxing below could throw.
        Intrinsics.checkNotNullExpressionValue(event, "it");
        // The label is formatted with 0 through the selected_item string resource, so it reads as
        // zero selected while the reload runs.
        if (event.booleanValue()) {
            ((TextView) fragment.findCachedView(R.id.txt_selected_item)).setText(fragment.getResources().getString(R.string.selected_item, 0));
            ((ProgressBar) fragment.findCachedView(R.id.progress)).setVisibility(View.VISIBLE);
            VideosModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                viewModel.loadVideoFolderMap();
            }
        }
    }
}
