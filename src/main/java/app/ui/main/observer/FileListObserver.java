/*
 * LiveData observer for AlbumFragment's file list. Each new list hides the progress view, replaces
 * the contents of fragment.fileList in place, then has imagesAdapter redraw all rows. Keeping the
 * same list object is what lets the adapter see the new items.
 */
package app.ui.main.observer;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.example.transferdatamodel.models.FileData;
import com.galrifen.elnotia.R;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

public final class FileListObserver implements Observer {

    public final AlbumFragment fragment;

    @Override
    public final void onChanged(Object o) {
        AlbumFragment fragment = this.fragment;
        // The emitted value must be an ArrayList; if fileList is non-null, addAll will throw on a
        // null value.
        ArrayList it = (ArrayList) o;
        ((ProgressBar) fragment.requireView().findViewById(R.id.progress)).setVisibility(View.GONE);
        ArrayList<FileData> fileList = fragment.fileList;
        if (fileList != null) {
            fileList.clear();
        }

        ArrayList fileList1 = fragment.fileList;
        if (fileList1 != null) {
            fileList1.addAll(it);
        }

        RecyclerView.Adapter imagesAdapter = fragment.imagesAdapter;
        if (imagesAdapter != null) {
            imagesAdapter.notifyDataSetChanged();
        }

    }

    public FileListObserver(AlbumFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
