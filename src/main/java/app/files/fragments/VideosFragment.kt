/*
 * Shows video files in a list keyed by folder path and keeps a running count of ticked files in
 * totalSize. onViewCreated creates a fragment-scoped VideosModel, calls observeSendData once, and
 * binds a GalleryAdapter over galleryMap with this fragment as listener. It also adds a
 * LoadMoreScrollListener that calls observeSendData again at the list bottom. onResume picks the
 * screen by FetchLauncher.isLoading, either attaching observers for the gallery map, totalSize and
 * loading state or showing the storage-permission prompt. File and folder ticks go to
 * FetchLauncher and move totalSize, and opening a folder is passed to MainActivity.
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
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.loader.FetchLauncher
import app.files.adapters.GalleryAdapter
import app.gallery.viewmodel.VideosModel
import app.ui.listener.FileTransferListener
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.example.transferdatamodel.models.GalleryViewModel
import com.galrifen.elnotia.R
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity

 /**
  * Extends Fragment directly rather than BaseFragment, so there is no clearViews override here.
  */
 class VideosFragment : Fragment(), View.OnClickListener, FileTransferListener {

    companion object {
        const val defaultCount = 0
    }

    /**
     * Assigned a LinkedHashMap in onViewCreated, so iteration follows insertion order;
     * GalleryAdapter receives this same instance.
     */
    lateinit var galleryMap: HashMap<String, GalleryViewModel>
    lateinit var folderMap: HashMap<String, FoldersData>
    /**
     * Public so LoadMoreScrollListener can remove itself from it; null until onViewCreated.
     */
    var recyclerView : RecyclerView?= null
    lateinit var adapter: GalleryAdapter
     /**
      * Read by LoadMoreScrollListener as well as this class; while it is null, both the listener
      * and the tick callbacks skip their work.
      */
     @JvmField var viewModel: VideosModel? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the view to container.
        return inflater.inflate(R.layout.fragment_videos, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // A when with one condition acts as if/else: loading wires observers and a no-data
        // message, and anything else shows the permission prompt.
        when {
            FetchLauncher.isLoading -> {

                // The owner is the view lifecycle, so these observers only live while this view
                // exists. Earlier ones from a previous resume are removed first.
                viewModel?.galleryMap?.removeObservers(viewLifecycleOwner)
                viewModel?.galleryMap?.observe(viewLifecycleOwner, FolderMapObserver(this))

                // Each loading-branch resume resets the label to defaultCount, 0, until something
                // else writes it.
                requireView().findViewById<TextView>(R.id.txt_selected_item).text =
                    resources.getString(R.string.selected_item, defaultCount)
                viewModel?.totalSize?.removeObservers(viewLifecycleOwner)
                viewModel?.totalSize?.observe(
                    viewLifecycleOwner, ShareCountObserver(this)
                )

                // The loading observer is attached only when viewModel has been set.
                if (viewModel != null) {
                    FetchLauncher.loadingLiveData?.removeObservers(viewLifecycleOwner)
                    FetchLauncher.loadingLiveData?.observe(
                        viewLifecycleOwner, SelectedItemObserver(this)
                    )
                }
                // setOnClickListener replaces the previous select-all listener, so resumes do not
                // stack listeners.
                requireView().findViewById<CheckBox>(R.id.cb_selection).setOnClickListener(
                    VideoSelectAllClickListener(this)
                )

                // In this branch the header shows no_data_found, and the sub text and the allow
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

            }
            else -> {
                // The ?. calls let a layout without progress or no_data_found skip these lines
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
                // Only this branch shows the allow button; its clicks go to onClick.
                requireView().findViewById<TextView>(R.id.allow_doc_permission).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_permission_header).text =
                    requireActivity().resources.getString(R.string.storage_permission)
                requireView().findViewById<TextView>(R.id.tv_permission_sub_text).text =
                    requireActivity().resources.getString(R.string.storage_desc)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so the model is kept across configuration changes and is not
        // shared with other fragments.
        viewModel = ViewModelProvider(this).get(VideosModel::class.java)
        // The activity is stored as owner before the first observeSendData call below.
        viewModel?.owner = requireActivity()
        // First load. LoadMoreScrollListener calls this once more when the bottom is reached and
        // videos are not being fetched.
        viewModel?.observeSendData()

        val layoutManager: RecyclerView.LayoutManager
        recyclerView = getView()?.findViewById(R.id.rv_images)
        galleryMap = LinkedHashMap()
        folderMap = LinkedHashMap()
        adapter = GalleryAdapter(requireContext(), galleryMap, this, false)
        layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        // The listener removes itself after it triggers, so only a newly created view gets another
        // bottom-of-list load.
        recyclerView?.addOnScrollListener(LoadMoreScrollListener(this))
        requireView().findViewById<TextView>(R.id.allow_doc_permission)
            .setOnClickListener(this@VideosFragment)
    }

    /**
     * The unchecked cast requires MainActivity as host; the request code is that activity's
     * REQUEST_WRITE_SETTINGS.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.allow_doc_permission) {
            (activity as MainActivity).requestAllFilesAccess((activity as MainActivity).REQUEST_WRITE_SETTINGS)
        }

    }

     /**
      * Same counting as the audio list, but on totalSize: 7 with a tick becomes 8 and with an
      * untick 6; a null count starts from 0.
      */
     override fun onFileChecked(isChecked: Boolean, categoryType: String, fileData: FileData) {
         viewModel?.let {
             FetchLauncher.fetchFile(isChecked, categoryType, fileData)
             var newSelectedCount = it.totalSize.value ?: 0L
             newSelectedCount = if (isChecked) newSelectedCount + 1 else newSelectedCount - 1
             it.totalSize.value = newSelectedCount
         }
     }

     /**
      * FetchLauncher is told first. The count then changes by the file count of every folder whose
      * path matches, and is written back unchanged when categoryMap has no entry for categoryType.
      */
     override fun onFolderChecked(isChecked: Boolean, categoryType: String, folderName: String) {
         viewModel?.let {
             FetchLauncher.fetchFolder(isChecked, categoryType, folderName)
             var newSelectedCount = it.totalSize.value ?: 0L

             val categoryData = it.categoryMap.value?.get(categoryType)
             // folderName carries the folder path (the gallery map key), as SelectFolderTask
             // matches it. Example: 2 selected, checking a 5-file folder gives 7.
             categoryData?.folderList?.forEach { folderData ->
                 if (folderData.folderPath == folderName) {
                     // Every matching entry adds its size, and a null fileDataList counts as 0, so
                     // a matching folder with no list leaves the count as it was.
                     newSelectedCount = if (isChecked) {
                         newSelectedCount + (folderData.fileDataList?.size ?: 0)
                     } else {
                         newSelectedCount - (folderData.fileDataList?.size ?: 0)
                     }
                 }
             }
             // Written back even when no folder matched, keeping the starting value, or 0 if
             // totalSize was unset.
             it.totalSize.value = newSelectedCount
         }
     }

     /**
      * Opening a folder is passed to MainActivity.openFolderFragment; under any other host
      * activity the call is ignored.
      */
     override fun onKeysUpdated(folderPath: String, folderName: String, categoryName: String) {
         if(activity is MainActivity) {
             (activity as MainActivity).openFolderFragment(folderPath, folderName, categoryName)
         }
     }

     /**
      * Category ticks change nothing in this fragment.
      */
     override fun onCategoryChecked(isChecked: Boolean, categoryType: String, folderName: String) {
     }
 

   /** Looks the view up in this fragment's view (null before onCreateView or after onDestroyView). */
   fun getCachedView(id: Int): View? = view?.findViewById(id)

   /** Looks the view up in this fragment's view (null before onCreateView or after onDestroyView). */
   fun findCachedView(id: Int): View? = view?.findViewById(id)
}
