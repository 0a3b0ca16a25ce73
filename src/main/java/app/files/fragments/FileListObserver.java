/*
 * Copies each new audio list into the fragment's own list, hides the progress bar, and switches
 * between the no-data view and the card. It then redraws the recycler. It follows the same flow as
 * the documents observer but null-checks each view before using it.
 */
package app.files.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.transferdatamodel.models.FileData;
import com.galrifen.elnotia.R;

import java.util.ArrayList;

public final class FileListObserver implements androidx.lifecycle.Observer {
    public final AudioFragment fragment;

    public FileListObserver(AudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The emitted list must be non-null whenever fileList is set, because addAll would throw
        // on null.
        ArrayList<FileData> list = (ArrayList<FileData>) obj;
        ArrayList<FileData> fileList = fragment.fileList;
        if (fileList != null) {
            // fileList is cleared and refilled in place rather than replaced, so the field keeps
            // the same list object.
            fileList.clear();
        }
        ArrayList<FileData> target = fragment.fileList;
        if (target != null) {
            target.addAll(list);
        }
        ((ProgressBar) fragment.getCachedView(R.id.progress)).setVisibility(View.GONE);
        ArrayList<FileData> files = fragment.fileList;
        // Only an empty list shows the no-data view. A null fileList goes to the else branch and
        // shows the card.
        if (files != null && files.size() == 0) {
            View view = fragment.getCachedView(R.id.no_data_found);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            // CardView extends FrameLayout, so the card can be held as a FrameLayout for
            // setVisibility.
            FrameLayout layout = (CardView) fragment.getCachedView(R.id.card_view);
            if (layout != null) {
                layout.setVisibility(View.GONE);
            }
        } else {
            View view = fragment.getCachedView(R.id.no_data_found);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            FrameLayout layout = (CardView) fragment.getCachedView(R.id.card_view);
            if (layout != null) {
                layout.setVisibility(View.VISIBLE);
            }
        }
        RecyclerView.Adapter adapter = fragment.adapter;
        if (adapter != null) {
            // The adapter is notified after the refill, so it draws from the new contents.
            adapter.notifyDataSetChanged();
        }
    }
}
