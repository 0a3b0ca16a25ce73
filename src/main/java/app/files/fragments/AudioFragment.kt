/*
 * Shows audio files in a vertical list and counts the ones the user ticks. onViewCreated creates
 * an AudioViewModel scoped to this fragment and registers a ShareMapObserver on
 * DataHelper.categoryDataLive. It then binds an AudioAdapter over fileList, with this fragment as
 * the FileTransferListener that receives ticks. onResume picks the screen by
 * FetchLauncher.isLoading: when true it attaches observers for the file list, selected count and
 * loading state, and otherwise it shows the storage-permission prompt whose button asks
 * MainActivity for all-files access. A ticked file goes through onFileChecked, which forwards it
 * to FetchLauncher and moves selectedCount by one.
 */
package app.files.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.loader.DataHelper
import app.data.loader.FetchLauncher
import app.files.adapters.AudioAdapter
import app.gallery.viewmodel.AudioViewModel
import app.gallery.viewmodel.ShareMapObserver
import app.elnotia.pauselist.BaseFragment
import app.ui.listener.FileTransferListener
import com.example.transferdatamodel.models.FileData
import com.galrifen.elnotia.R
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity

class AudioFragment : BaseFragment(), FileTransferListener, View.OnClickListener {

    /**
     * Left empty, so the clearViews hook from BaseFragment does no work for this fragment.
     */
    override fun clearViews() {

    }

    companion object {
        /**
         * Formatted into R.string.selected_item each time onResume takes the loading branch, so
         * the label restarts at 0 until something else writes it.
         */
        const val defaultCount = 0
    }

    /**
     * Handed to AudioAdapter in onViewCreated and replaced with a new empty list each time the
     * view is created.
     */
    @JvmField var fileList: ArrayList<FileData>? = null
    /**
     * Set in onViewCreated and null before it; every use goes through ?. or let, so earlier calls
     * do nothing.
     */
    @JvmField var viewModel: AudioViewModel? = null
    /**
     * lateinit: reading it before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var adapter : AudioAdapter
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_audio, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // This flag decides the whole screen: true wires the observers and a no-data message,
        // false shows the permission request and its button.
        if (FetchLauncher.isLoading) {
            requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            // Observers use the view lifecycle as owner and are replaced on each resume.
            viewModel?.audioFiles?.removeObservers(viewLifecycleOwner)
            viewModel?.audioFiles?.observe(viewLifecycleOwner, FileListObserver(this))
            // setOnClickListener replaces any earlier listener, so repeated resumes leave exactly
            // one select-all listener.
            requireView().findViewById<CheckBox>(R.id.cb_selection).setOnClickListener(
                SelectAllClickListener(this)
            )
            requireView().findViewById<TextView>(R.id.txt_selected_item).text =
                resources.getString(R.string.selected_item, defaultCount)
            viewModel?.selectedCount?.removeObservers(viewLifecycleOwner)
            viewModel?.selectedCount?.observe(viewLifecycleOwner, SelectedCountObserver(this))
            // The loading observer is attached only when viewModel has been set.
            if (viewModel != null) {
                FetchLauncher.loadingLiveData?.removeObservers(viewLifecycleOwner)
                FetchLauncher.loadingLiveData?.observe(viewLifecycleOwner, SelectionResetObserver(this))
            }
            // In the loading branch the header reads no_data_found, and the sub text and the allow
            // button are hidden.
            requireView().findViewById<ImageView>(R.id.iv_permission_top)
                .setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.ic_no_data))
            requireView().findViewById<ImageView>(R.id.iv_permission_top).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_permission_sub_text).visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.tv_permission_header).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_permission_header).text =
                requireActivity().resources.getString(R.string.no_data_found)
            requireView().findViewById<TextView>(R.id.allow_doc_permission).visibility =
                View.GONE
        } else {
            // The ?. calls let a layout without progress or no_data_found skip these two lines
            // instead of throwing.
            requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.no_data_found)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_permission_top)
                .setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.ic_no_data))
            requireView().findViewById<ImageView>(R.id.iv_permission_top).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_permission_sub_text).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_permission_header).visibility =
                View.VISIBLE
            // The allow button is shown only in this branch; its clicks reach onClick.
            requireView().findViewById<TextView>(R.id.allow_doc_permission).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_permission_header).text =
                requireActivity().resources.getString(R.string.storage_permission)
            requireView().findViewById<TextView>(R.id.tv_permission_sub_text).text =
                requireActivity().resources.getString(R.string.storage_desc)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProvider(this) scopes the model to this fragment, so it is kept across
        // configuration changes and is not shared with other fragments.
        viewModel = ViewModelProvider(this).get(AudioViewModel::class.java)
        // The model receives the activity, not this fragment's view, as its lifecycleOwner.
        viewModel?.lifecycleOwner = requireActivity()
        viewModel?.let {
            // With the activity as owner, this observer stays active until the activity is
            // destroyed, across recreations of this fragment's view.
            DataHelper.categoryDataLive.observe(requireActivity(), ShareMapObserver(it))
        }
        recyclerView = getView()?.findViewById(R.id.rv_audio)
        fileList = ArrayList()
        // Passing this fragment as the listener routes the adapter's tick events into
        // onFileChecked and the other FileTransferListener callbacks below.
        adapter = AudioAdapter(requireContext(), fileList ?: ArrayList(), this@AudioFragment)
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        requireView().findViewById<TextView>(R.id.allow_doc_permission)
            .setOnClickListener(this@AudioFragment)
    }

    /**
     * The activity is cast to MainActivity without a check, so the fragment must be hosted there;
     * the request code comes from that activity's REQUEST_WRITE_SETTINGS.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.allow_doc_permission) {
            (activity as MainActivity).requestAllFilesAccess((activity as MainActivity).REQUEST_WRITE_SETTINGS)
        }
    }

    /**
     * With a null viewModel nothing happens, not even the FetchLauncher call. Otherwise the count
     * starts from 0 when unset; for example 3 selected and a tick gives 4, an untick gives 2.
     */
    override fun onFileChecked(isChecked : Boolean, categoryType : String, fileData : FileData) {
        viewModel?.let {
            FetchLauncher.fetchFile(isChecked, categoryType, fileData)
            var newSelectedCount = it.selectedCount.value ?: 0L
            newSelectedCount = if(isChecked) newSelectedCount + 1 else newSelectedCount - 1
            it.selectedCount.value = newSelectedCount
        }
    }

    /**
     * Folder, key and category callbacks are no-ops here, so only single files change the count.
     */
    override fun onFolderChecked(isChecked: Boolean, categoryType: String, folderName: String) {
    }

    override fun onKeysUpdated(folderPath: String, folderName: String, categoryName: String) {
    }

    override fun onCategoryChecked(isChecked: Boolean, categoryType: String, folderName: String) {
    }

  /** Looks the view up in this fragment's view (null before onCreateView or after onDestroyView). */
  fun getCachedView(id: Int): View? = view?.findViewById(id)
}
