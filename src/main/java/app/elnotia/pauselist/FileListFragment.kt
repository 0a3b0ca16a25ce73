/*
 * Shows the files of one folder of a category in a RecyclerView and opens a preview activity when
 * a media item is tapped. onViewCreated reads the fragment arguments, gets the activity-scoped
 * SendDataViewModel and then takes one of two paths by mode. Mode 3 fills fileList once from the
 * saved transfer history. Every other mode wires the activity toolbar and registers observers that
 * keep the list and the selection summary current. fileList is the list handed to whichever
 * adapter setupRecyclerView creates, and onActivityResult removes rows from it and notifies that
 * same adapter.
 */
package app.elnotia.pauselist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources.AppUtils
import app.transfer.TransferManager
import app.data.loader.DataHelper
import app.data.loader.FileDataObserver
import app.sharing.adapter.FileCategoryAdapter
import app.sharing.adapter.FileListAdapter
import app.ui.listener.CategoryListener
import app.sharing.list.FileLiveDataObserver
import app.sharing.list.SendDataViewModel
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.galrifen.elnotia.R
import com.galrifen.elnotia.ui.activities.preview.AudioPreview
import com.galrifen.elnotia.ui.activities.preview.ImagePreview
import com.galrifen.elnotia.ui.activities.preview.VideoPreview
import com.evdadex.share.models.TransferFileData
import java.util.ArrayList
import java.util.HashMap

/**
 * Shows the files of one folder, as a grid for images and videos and as a list otherwise,
 * and opens the matching preview for images, videos and audio.
 * In mode 3 the files are read from the transfer history.
 */
class FileListFragment : BaseFragment(), CategoryListener {

    /**
     * These toolbar views are only looked up outside mode 3, so in mode 3 they stay null and every
     * use of them goes through a safe call.
     */
    private var folderSelectedLayout: RelativeLayout? = null
    private var dataSelectedLayout: RelativeLayout? = null
    private var estimateTimeLayout: RelativeLayout? = null
    private var totalSizeLayout: RelativeLayout? = null
    /**
     * JvmField makes this a plain public field with no getter or setter.
     */
    @JvmField var totalFolderSelectedText: TextView? = null
    private var selectedTypeText: TextView? = null
    private var folderIcon: ImageView? = null
    @JvmField var totalSizeText: TextView? = null
    private var shareText: TextView? = null

    var titleText: TextView? = null
    /**
     * Assigned only outside mode 3, either from categoriesData or from loadCategories depending on
     * mode.
     */
    lateinit var data: MutableLiveData<HashMap<String, CategoryData?>?>

    /**
     * Passed to the adapter in setupRecyclerView and then filled or trimmed here, so it must be
     * created before setupRecyclerView runs.
     */
    lateinit var fileList: ArrayList<FileData>
    /**
     * Starts at 0, so a preview result that arrives before any item was tapped checks the first
     * row.
     */
    private var clickedPosition: Int = 0
    private var filesChanged = false
    /**
     * Chooses the adapter and layout manager in setupRecyclerView and the adapter notified in
     * onActivityResult. In mode 3, setupRecyclerView uses the argument value before onViewCreated
     * overwrites it from the activity intent.
     */
    @JvmField var categoryType: String? = null
    private var folderName: String? = null
    private var toolbar: Toolbar? = null
    private var key: String? = null
    /**
     * Replaced in onViewCreated by the argument read. That read gives null when the fragment has
     * no arguments and 0 when the folderPosition key is missing.
     */
    private var folderPosition: Int? = 0
    /**
     * Maps layout ids to views found by findCachedView, so repeated lookups of rv_file skip
     * findViewById.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private lateinit var viewModel: SendDataViewModel
    @JvmField var adapter: FileListAdapter? = null
    @JvmField var listViewAdapter: FileCategoryAdapter? = null

    companion object {
        const val INITIAL_POSITION = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_file, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, cached views from the destroyed hierarchy would be returned after the
        // layout is inflated again.
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoryType = arguments?.getString("CategoryType")
        folderName = arguments?.getString("folderName")
        folderPosition = arguments?.getInt("folderPosition")
        this.key = arguments?.getString("keys")

        // Initialize the ViewModel
        viewModel = ViewModelProvider(requireActivity())[SendDataViewModel::class.java]
        // Set the lifecycle owner
        viewModel.observeSelection(requireActivity())

        // Created before either branch, because setupRecyclerView in both branches passes this
        // list to the adapter.
        fileList = ArrayList()

        // loadMode runs before mode is first compared below.
        loadMode()
        if (mode == 3) {
            // Initialize other components
            setupRecyclerView()

            val loadTransferedHistoryData =
                activity?.intent?.getBooleanExtra("fromTransferHistory", false)
            val showFolder = activity?.intent?.getStringExtra("folderList")
            categoryType = activity?.intent?.getStringExtra("categoryType")
            // The !! throws NullPointerException if the activity intent has no key extra.
            val receiverKey = activity?.intent?.getStringExtra("key")!!
            val transferDataHistoryList = AppUtils.loadTransferHistory(requireContext())

            if (!transferDataHistoryList.isNullOrEmpty() && transferDataHistoryList.size > 0) {
                // Every history entry is scanned and fileList is cleared on each match, so the
                // last matching entry decides the list contents.
                for (history in transferDataHistoryList) {
                    val senderKeysData =
                        history.listMap[receiverKey] as ArrayList<TransferFileData>?
                    if (!senderKeysData.isNullOrEmpty() && senderKeysData.size > 0) {
                        // Only the first TransferFileData's sendDataMap is read. A null map skips
                        // to the next history entry.
                        val senderData = senderKeysData[0].sendDataMap ?: continue
                        for (key in senderData.keys) {
                            val categoryData = senderData[key]
                            // The category is matched by its name against the folderList extra. A
                            // null folderList makes the continue below move on to the next key.
                            if (categoryData?.categoryName == showFolder) {
                                val folderList = ArrayList<FoldersData>()
                                folderList.addAll(categoryData?.folderList ?: continue)

                                // Insert empty entries at index 2 and at every multiple of 7 after 7
                                // The bound follows the list as it grows, as in FolderListAdapter.
                                // Each insert shifts later folders one slot right. With 20
                                // folders, blanks go in at 2, 14 and 21, and 7 is skipped because
                                // i must exceed 7.
                                var i = 0
                                while (i < folderList.size) {
                                    if (i == 2 || (i % 7 == 0 && i > 7)) {
                                        folderList.add(i, FoldersData())
                                    }
                                    i++
                                }

                                // folderPosition indexes the padded list, so it counts the blanks.
                                // With folders A, B, C, D the list becomes A, B, blank, C, D, and
                                // position 3 selects C.
                                if (folderPosition!! < folderList.size) {
                                    val data = folderList[folderPosition!!]
                                    // If the chosen entry has a null fileDataList, continue moves
                                    // to the next key and fileList keeps whatever it held.
                                    val sendData = data.fileDataList ?: continue
                                    fileList.clear()
                                    fileList.addAll(sendData)
                                }
                            }
                        }
                    }
                }
            }
        } else {

            // The toolbar belongs to the activity layout, not this fragment's view, so it is found
            // through requireActivity.
            toolbar = requireActivity().findViewById(R.id.toolbar)
            titleText = toolbar?.findViewById(R.id.txt_title)
            titleText?.text = folderName

            shareText = requireActivity().findViewById(R.id.txt_share)
            shareText?.text = resources.getString(R.string.next)

            toolbar = requireActivity().findViewById(R.id.toolbar)
            dataSelectedLayout = toolbar?.findViewById(R.id.rl_data_selected)
            folderSelectedLayout = toolbar?.findViewById(R.id.rl_folder_selected)
            estimateTimeLayout = toolbar?.findViewById(R.id.rl_estimate_time)
            totalSizeLayout = toolbar?.findViewById(R.id.rl_total_size)
            totalFolderSelectedText = toolbar?.findViewById(R.id.txt_total_folder_selected)
            selectedTypeText = toolbar?.findViewById(R.id.txt_selected_type)
            folderIcon = toolbar?.findViewById(R.id.iv_folder_toolbar)
            totalSizeText = toolbar?.findViewById(R.id.txt_total_size)

            // Mode 0 shows the folder count and the total size, and hides the data-selected and
            // estimate-time blocks.
            if (mode == 0) {
                dataSelectedLayout?.visibility = View.GONE
                folderSelectedLayout?.visibility = View.VISIBLE
                estimateTimeLayout?.visibility = View.GONE
                totalSizeLayout?.visibility = View.VISIBLE
            }

            // setCategoryIcon is called only when both the category name and the toolbar icon view
            // exist.
            if (folderIcon != null) {
                if (categoryType != null) {
                    viewModel.setCategoryIcon(categoryType!!, folderIcon!!)
                }
            }

            // Both observers need key and folderPosition, so neither is registered when either
            // argument is missing.
            if (this.key != null && folderPosition != null) {
                viewModel.apply {
                    observeData(this@FileListFragment.key!!, folderPosition!!)
                    observeDataWithContext(this@FileListFragment.key!!, folderPosition!!, this@FileListFragment.context!!)
                }
            }

            if (categoryType != null) {
                if (folderIcon != null) {
                    viewModel.setCategoryIcon(categoryType!!, folderIcon!!)
                }
            }

            // Uses the fragment's key argument, so a key of "Photos" shows "Photos Selected".
            selectedTypeText?.text = "$key Selected"

            // Observe LiveData from the ViewModel
            viewModel.documentsData?.observe(viewLifecycleOwner, SubtitleTextObserver(this))
            // A null LiveData skips observing through the safe call. Observers bound to
            // viewLifecycleOwner are removed when the view is destroyed.
            viewModel.audioData?.observe(viewLifecycleOwner, HeaderTextObserver(this))

            setupRecyclerView()

            // Modes 1 and 2 load categories with the context. Other modes reuse categoriesData,
            // whose !! requires it to be set.
            if (mode != 2 && mode != 1) {
                data = viewModel.categoriesData!!
            } else {
                val loadedDataMap = viewModel.loadCategories(requireContext())
                if (loadedDataMap != null) {
                    data = loadedDataMap
                }
            }
            data.observe(viewLifecycleOwner, FolderMapObserver(this))

            if (mode == 1 || mode == 2) {
                val context = this.context!!
                val lifecycleOwner = requireActivity()
                // appContext is assigned before TransferManager.instance is read.
                TransferManager.appContext = context
                val transferManager = TransferManager.instance
                // fileLive is created here when it is absent, so the observe call below has a
                // LiveData to attach to.
                if (transferManager.fileLive == null)
                    transferManager.fileLive = MutableLiveData()
                // These two observers use the activity as lifecycle owner, so they outlive this
                // fragment's view, unlike the viewModel.fileData observer, which uses
                // viewLifecycleOwner.
                transferManager.fileLive?.observe(lifecycleOwner, FileDataObserver())
                DataHelper.fileDataLive?.observe(
                    lifecycleOwner,
                    FileLiveDataObserver(viewModel)
                )
                viewModel.fileData.observe(viewLifecycleOwner, FileUpdateObserver(this))
            }
        }
    }

    /**
     * "Images" and "Videos" get a three-column grid with FileListAdapter. Any other value gets a
     * vertical list with FileCategoryAdapter. A null categoryType takes the list branch, where
     * categoryType!! requires it to be set.
     */
    private fun setupRecyclerView() {
        if (categoryType != "Images" && categoryType != "Videos") {
            listViewAdapter = FileCategoryAdapter(context!!, fileList, this, categoryType!!)
            (findCachedView(R.id.rv_file) as RecyclerView).layoutManager = LinearLayoutManager(context)
            (findCachedView(R.id.rv_file) as RecyclerView).adapter = listViewAdapter
        } else {
            adapter = FileListAdapter(context!!, fileList, this)
            (findCachedView(R.id.rv_file) as RecyclerView).layoutManager = GridLayoutManager(context, 3)
            (findCachedView(R.id.rv_file) as RecyclerView).adapter = adapter
        }
    }

    override fun onDataSelectionChanged(key: String, position: Int,listSize:Int,isAllSelected:Boolean) {
        // Ignores the key and position parameters and reports the selection with this fragment's
        // key and folderPosition, both of which must be non-null here.
        DataHelper.loadSharingStatus(this.key!!, folderPosition!!,listSize,isAllSelected, context!!)
        viewModel.isObserving = true
    }


    override fun onFolderChanged(tabPosition: Int, folderName: String, foldersData: FoldersData) {
    }

    override fun onCategoryOpened(key: String, categoryType: String) {
    }

    override fun onMediaItemSelected(mediaType: String, filePath: String, position: Int) {
        // Stored before launching so onActivityResult knows which row the preview acted on.
        this.clickedPosition = position
        when (mediaType) {
            "Images" -> {
                // Image and video previews receive the path under "path", while the audio preview
                // gets it under "FilePath". The extra names "folderPositition" and
                // "filePositition" are used exactly as spelled.
                startActivityForResult(
                    Intent(context, ImagePreview::class.java).putExtra(
                        "path",
                        filePath
                    ).putExtra("key", key)
                        .putExtra("categoryType", categoryType)
                        .putExtra("folderPositition", folderPosition)
                        .putExtra("filePositition", position),
                    101
                )
            }

            "Videos" -> {
                startActivityForResult(
                    Intent(context, VideoPreview::class.java).putExtra(
                        "path",
                        filePath
                    ).putExtra("key", key)
                        .putExtra("categoryType", categoryType)
                        .putExtra("folderPositition", folderPosition)
                        .putExtra("filePositition", position),
                    101
                )
            }

            "Audio" -> {
                startActivityForResult(
                    Intent(context, AudioPreview::class.java).putExtra(
                        "FilePath",
                        filePath
                    ).putExtra("key", key)
                        .putExtra("categoryType", categoryType)
                        .putExtra("folderPositition", folderPosition)
                        .putExtra("filePositition", position),
                    101
                )
            }
        }
        // Logged in mode 0 for every call, including a mediaType that matched none of the three
        // previews.
        if (mode == 0) AppUtils.logEvent(this, "Send_Files_File_Open")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results leave the list untouched.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // clickedPosition is the item last opened in onMediaItemSelected. All three previews
            // share request code 101 and return RESULT_OK after deleting that item's file. The
            // selection update the delete started may already have refilled fileList without it
            // (FolderMapObserver), so the row is dropped only while it still shows a missing file.
            if (clickedPosition >= fileList.size || java.io.File(fileList[clickedPosition].filePath ?: "").exists()) return
            fileList.removeAt(clickedPosition)
            filesChanged = true
            // This uses the same categoryType test as setupRecyclerView, so the adapter notified
            // is the one attached to rv_file.
            if (categoryType == "Images" || categoryType == "Videos") {
                adapter?.notifyItemRangeRemoved(clickedPosition, 1)
            } else {
                listViewAdapter?.notifyItemRangeRemoved(clickedPosition, 1)
            }
        }
    }

    override fun clearViews() {
        // Empties the cache the same way onDestroyView does, so the next lookup goes to the
        // current view.
        viewCache.clear()
    }

    private fun findCachedView(resId: Int): View? {
        // Returns the cached view, or searches the fragment's view and caches the hit. A null view
        // or a missing id returns null without caching, so a later call searches again.
        return viewCache[resId] ?: view?.findViewById<View>(resId)?.also {
            viewCache[resId] = it
        }
    }
}
