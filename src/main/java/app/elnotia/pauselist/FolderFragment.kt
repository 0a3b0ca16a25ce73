/*
 * Shows the folders of one category in a RecyclerView and, when a folder is tapped, opens a
 * per-folder screen with the folder's details packed into a Bundle. onViewCreated reads the "keys"
 * and "CategoryType" arguments, binds toolbar views owned by the host activity, then branches on
 * mode. In mode 3 the list is rebuilt from stored transfer history matched against intent extras.
 * In other modes LiveData from DataHelper and the activity-scoped SendDataViewModel is observed to
 * fill it. Selection changes run FileLoadTask on an IO thread and deliver the result on the main
 * thread.
 */
package app.elnotia.pauselist

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import app.handler.AdManager
import app.resources.AppUtils
import app.data.loader.DataHelper
import app.data.loader.FileLoadTask
import app.data.loader.FoldersDataObserver
import app.data.loader.SelectedSizeConsumer
import app.sharing.adapter.FolderListAdapter
import app.sharing.list.FoldersObserver
import app.sharing.list.SendDataViewModel
import app.sharing.list.StatusTextObserver
import app.sharing.list.TitleObserver
import app.transfer.TransferManager
import app.ui.listener.CategoryListener
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FoldersData
import com.galrifen.elnotia.R
import com.evdadex.share.models.TransferFileData

class FolderFragment : BaseFragment(), CategoryListener {

    var shareText: TextView? = null

    /**
     * The same ArrayList instance is handed to the adapter in setupRecyclerView; loadReceivedFiles
     * clears and refills it in place rather than replacing it.
     */
    lateinit var folderList: ArrayList<FoldersData>
    lateinit var folderAdapter: FolderListAdapter
    /**
     * Filled with toString() on a nullable value, so a missing "keys" argument becomes the
     * four-letter string "null", not a Kotlin null.
     */
    lateinit var selectedKey : String
    var categoryType: String? = null
    lateinit var viewModel : SendDataViewModel
    lateinit var categoryData : MutableLiveData<HashMap<String, CategoryData?>?>
    var toolbar: Toolbar? = null
    var dataSelectedLayout: RelativeLayout? = null
    var folderSelectedLayout: RelativeLayout? = null
    @JvmField var totalFolderSelectedText: TextView? = null
    var selectedTypeText: TextView? = null
    @JvmField var totalSizeText: TextView? = null
    var estimateTimeLayout: RelativeLayout? = null
    var totalSizeLayout: RelativeLayout? = null
    var folderIcon: ImageView? = null
    /**
     * Guards the activity-scoped observers so that a second onViewCreated on this same fragment
     * instance does not register them again.
     */
    private var transferObserversAdded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_folders, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The mode 3 reload runs only while isLoading is set; clearing it means later resumes skip the
     * reload until isLoading is set again.
     */
    override fun onResume()
    {
        super.onResume()
        if (mode == 3 && isLoading)
        {
            loadReceivedFiles()
            isLoading = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadMode()
        selectedKey = arguments?.getString("keys").toString()
        categoryType = arguments?.getString("CategoryType")
        // Scoped to the activity, so the view model is shared with other fragments of that
        // activity and outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity())[SendDataViewModel::class.java]
        viewModel.observeSelection(requireActivity())

        folderList = ArrayList()

        // Looked up in the activity's layout rather than this fragment's view, so these fields
        // point at views the activity owns.
        shareText = requireActivity().findViewById(R.id.txt_share)
        shareText?.text = resources.getString(R.string.next)

        toolbar = requireActivity().findViewById(R.id.toolbar)

        dataSelectedLayout = toolbar?.findViewById(R.id.rl_data_selected)
        folderSelectedLayout = toolbar?.findViewById(R.id.rl_folder_selected)
        estimateTimeLayout  = toolbar?.findViewById(R.id.rl_estimate_time)
        totalSizeLayout = toolbar?.findViewById(R.id.rl_total_size)
        totalFolderSelectedText = toolbar?.findViewById(R.id.txt_total_folder_selected)
        folderIcon = toolbar?.findViewById(R.id.iv_folder_toolbar)
        selectedTypeText = toolbar?.findViewById(R.id.txt_selected_type)
        totalSizeText = toolbar?.findViewById(R.id.txt_total_size)

        // Only mode 0 changes the visibility of these four sections; other modes leave them as
        // they were.
        if (mode == 0)
        {
            dataSelectedLayout?.visibility = View.GONE
            folderSelectedLayout?.visibility = View.VISIBLE
            estimateTimeLayout?.visibility = View.GONE
            totalSizeLayout?.visibility = View.VISIBLE
        }

        // The icon is set only when both the toolbar image view and categoryType are non-null.
        folderIcon?.let { icon ->
            categoryType?.let { viewModel.setCategoryIcon(it, icon) }
        }
        if (mode == 3)
        {
            loadReceivedFiles()
        }
        else
        {
            // Observed with viewModel.owner instead of viewLifecycleOwner; the safe call skips
            // observation when DataHelper returns null.
            DataHelper.loadSummary(selectedKey)?.observe(viewModel.owner, StatusTextObserver(
                viewModel
            ))

            DataHelper.loadDetail(selectedKey)?.observe(viewModel.owner, TitleObserver(viewModel))

            toolbar?.findViewById<TextView>(R.id.txt_title)?.text = selectedKey

            selectedTypeText?.text = "Folder Selected"

            // Bound to viewLifecycleOwner, so these observers are removed when the view is
            // destroyed and added again on the next onViewCreated.
            viewModel.loadCategories.observe(viewLifecycleOwner, TextViewUpdater(this))
            viewModel.countSelected?.observe(viewLifecycleOwner, FooterTextObserver(this))

            // Mode 3 creates folderAdapter inside loadReceivedFiles instead, so the lateinit
            // adapter is initialised on both branches.
            setupRecyclerView()

            // Modes 1 and 2 build category data from the context; every other mode reuses the view
            // model's categoriesData, and the !! throws if that is null.
            if (mode != 2 && mode != 1)
                categoryData = viewModel.categoriesData!!
            else
                viewModel.loadCategories(requireContext())?.let { categoryData = it }

            categoryData.observe(viewLifecycleOwner, FolderListUpdater(this))
            val context: Context = requireContext()
            val owner: LifecycleOwner = requireActivity()
            if (mode == 1 || mode == 2)
            {
                // appContext is assigned before TransferManager.instance is read on the next line.
                TransferManager.appContext = context
                val transferManager = TransferManager.instance
                // Created on demand so the observe call below always has a LiveData to attach to.
                if (transferManager.transferFolders == null)
                {
                    transferManager.transferFolders = MutableLiveData()
                }
                // Added once per fragment; they stay on the activity after this view is gone.
                if (!transferObserversAdded)
                {
                    transferManager.transferFolders?.observe(owner, FoldersDataObserver())
                    DataHelper.folderLive.observe(owner, FoldersObserver(viewModel))
                    transferObserversAdded = true
                }
                viewModel.foldersData.observe(viewLifecycleOwner, FolderItemUpdater(this))
            }
        }
    }

    /**
     * requireView throws if called while this fragment has no view, so this must run between
     * onCreateView and onDestroyView.
     */
    private fun setupRecyclerView()
    {
        folderAdapter = FolderListAdapter(requireContext(), folderList, this)
        requireView().findViewById<RecyclerView>(R.id.rv_folder).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_folder).adapter = folderAdapter
    }

    /**
     * Scans every history entry. An entry matches when its listMap has a non-empty list under the
     * intent's "key". Its first TransferFileData's sendDataMap is then searched for categories
     * whose categoryName equals the "folderList" extra. The !! on "key" throws when the extra is
     * absent.
     */
    private fun loadReceivedFiles()
    {
        setupRecyclerView()
        val fromTransferHistoryClick: Boolean? =
            activity?.intent?.getBooleanExtra("fromTransferHistory", false)
        val folderListName = activity?.intent?.getStringExtra("folderList")
        categoryType = activity?.intent?.getStringExtra("categoryType")
        val key = activity?.intent?.getStringExtra("key")!!
        println("FolderFragment setReceivedFilesUI $fromTransferHistoryClick")

        val transferFileDataList =
            AppUtils.loadTransferHistory(requireContext())
        if (transferFileDataList != null && transferFileDataList.size > 0)
        {
            for (transferDataHistory in transferFileDataList)
            {
                val map: Map<String, ArrayList<TransferFileData>> =
                    transferDataHistory.listMap
                if (map[key] != null && map[key]!!.size > 0)
                {
                    val receivedList = map[key]
                    val sentDataHashMap: HashMap<String?, CategoryData?>? =
                        receivedList?.get(0)?.sendDataMap
                    sentDataHashMap?.let {
                        for (matchedKey in it.keys)
                        {
                            if (sentDataHashMap[matchedKey]?.categoryName.equals(folderListName))
                            {
                                folderList.clear()
                                // Replaces rather than appends, so when several entries or
                                // categories match, the list ends up holding only the last match's
                                // folders.
                                folderList.addAll(sentDataHashMap[matchedKey]?.folderList!!)
                                // removeIf needs API 24, so on older devices entries with a null
                                // folderName stay in the list.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                {
                                    folderList.removeIf { item -> item.folderName == null }
                                }
                                folderAdapter.folders = folderList
                                // Empty placeholder items at index 2 and at every multiple of 7 above 7
                                var i = 0
                                while (i < folderList.size)
                                {
                                    if (i == 2)
                                    {
                                        folderAdapter.folders.add(i, FoldersData())
                                    }
                                    else if (i%7 == 0 && i>7)
                                    {
                                        folderAdapter.folders.add(i, FoldersData())
                                    }
                                    i++
                                }
                                // Called once after all insertions and removals, so the adapter
                                // redraws the whole list.
                                folderAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onMediaItemSelected(mediaType: String, filePath: String, position: Int) {
    }

    /**
     * Logs the event and shows an ad in modes 0 and 3. categoryType!! throws if no category type
     * was supplied.
     */
    override fun onFolderChanged(
        folderPosition: Int,
        folderName: String,
        foldersData: FoldersData
    ) {
        AppUtils.logEvent(this, "Send_Files_Folder_Open")
        if (mode == 0)
            AdManager.getInstance().showAd(activity, false)
        if (mode == 3) {
            AdManager.getInstance().showAd(activity, false)

            if (categoryType == "Apps") {
                val categoryType = categoryType!!
                // In mode 3 the position is searched with indexOf over folderList, which includes
                // the inserted placeholders. It is -1 when foldersData is not found by equals.
                val folderPosition = folderList.indexOf(foldersData)
                val folderName = folderName
                val frag = AppsFragment()
                val bundle = Bundle()
                // The Apps screen gets an empty "keys" value, while the other two branches pass
                // selectedKey.
                bundle.putString("keys", "")
                bundle.putInt("folderPosition", folderPosition)
                bundle.putString("CategoryType", categoryType)
                bundle.putString("folderName", folderName)
                frag.arguments = bundle
                openFragment(frag)
            } else {
                val selectedKey: String = selectedKey
                val categoryType = categoryType!!
                val folderPosition = folderList.indexOf(foldersData)
                val folderName = folderName
                val frag = FileListFragment()
                val bundle = Bundle()
                bundle.putString("keys", selectedKey)
                bundle.putInt("folderPosition", folderPosition)
                bundle.putString("CategoryType", categoryType)
                bundle.putString("folderName", folderName)
                frag.arguments = bundle
                openFragment(frag)
            }
        } else {
            val selectedKey: String = selectedKey
            val categoryType = categoryType!!
            // Outside mode 3 the caller's position is passed through unchanged.
            val folderPosition = folderPosition
            val folderName = folderName
            val frag = FileListFragment()
            val bundle = Bundle()
            bundle.putString("keys", selectedKey)
            bundle.putInt("folderPosition", folderPosition)
            bundle.putString("CategoryType", categoryType)
            bundle.putString("folderName", folderName)
            frag.arguments = bundle
            openFragment(frag)
        }
    }

    /**
     * The key and totalSize arguments are not used; FileLoadTask is built from selectedKey plus
     * the given position and isItem flag. isObserving is set before the background work starts.
     */
    override fun onDataSelectionChanged(key: String, position: Int, totalSize: Int, isItem: Boolean) {

        viewModel.isObserving = true
        Observable.fromCallable(FileLoadTask(selectedKey, position, isItem, requireContext()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SelectedSizeConsumer.instance)
    }

    override fun onCategoryOpened(key: String, categoryType: String) {
    }

    companion object {
        /**
         * Matches the mode value 0 tested in onViewCreated and onFolderChanged.
         */
        const val DEFAULT_MODE = 0
    }
}
