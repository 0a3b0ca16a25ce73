/*
 * Shows the receiver's list of incoming files. onViewCreated reads the list from the host
 * ReceiverShareActivity. When the list has at least one entry, it builds a FileTransferAdapter
 * with a ReceiverBridge, sets up a vertical list with dividers, and writes the total size into the
 * size label. With a null or empty list, the RecyclerView gets no adapter and the label keeps its
 * layout text.
 */
package app.share.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.ReceiverShareActivity;
import com.evdadex.share.models.FileData;
import com.evdadex.share.util.FileUtils;

import app.media.adapters.FileTransferAdapter;

import java.util.List;

public class ReceiverShareFragment extends Fragment {
    public RecyclerView recyclerView;
    public FileTransferAdapter adapter;
    public boolean transferStarted = false;
    public TextView totalSizeView;
    public List<FileData>files;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive_share, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        ProgressBar progressBar = view.findViewById(R.id.progressBar2);
        TextView transferedSizeView = view.findViewById(R.id.tv_transfered_size);
        totalSizeView = view.findViewById(R.id.tv_total_size);
        TextView timeView = view.findViewById(R.id.tv_time);
        Log.d("ReceiverShareFragment", "Hello showTransferList START");

        // The host must be ReceiverShareActivity or the cast throws; the field refers to the
        // activity's own list, so changes to that list show up here.
        files = ((ReceiverShareActivity)getActivity()).mFilesList;

        // Checking for null and emptiness first keeps files.get(0) below from failing.
        if (files != null && files.size() > 0) {
            adapter = new FileTransferAdapter(getContext(), files, false, new ReceiverBridge(this));
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
            recyclerView.setAdapter(adapter);
            // The total comes from the first entry alone; the formatted size is followed by
            // "Total" on its own line.
            totalSizeView.setText(FileUtils.formatFileSize(files.get(0).getTotalFileSize()) + "\nTotal");
        }
        Log.d("ReceiverShareFragment", "Hello showTransferList END");
        super.onViewCreated(view, savedInstanceState);
    }
}
