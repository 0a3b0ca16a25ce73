/*
 * Forwards a select-all tap to FetchLauncher with the current checked state of the selection
 * checkbox and the fixed key "Videos".
 */
package app.files.fragments;

import android.view.View;
import android.widget.CheckBox;

import app.data.loader.FetchLauncher;

import kotlin.jvm.internal.Intrinsics;

import com.galrifen.elnotia.R;

public final class VideoSelectAllClickListener implements View.OnClickListener {
    public final VideosFragment fragment;

    public VideoSelectAllClickListener(VideosFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        VideosFragment fragment = this.fragment;
        int i = VideosFragment.defaultCount;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Nothing is sent until the fragment has a view model, so taps made before it is set are
        // dropped.
        if (fragment.viewModel != null) {
            boolean checked = ((CheckBox) fragment.findCachedView(R.id.cb_selection)).isChecked();
            FetchLauncher.fetchByKey(checked, "Videos");
        }
    }
}
