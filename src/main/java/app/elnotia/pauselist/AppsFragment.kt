/*
 * Shows a list of app entries in a RecyclerView and reports each item's selection to DataHelper.
 * In onViewCreated, the mode published through DataHelper picks one of two paths. Mode 3 hides the
 * downloaded/system toggle and fills the list once from stored transfer history. Any other mode
 * keeps the toggle, sets up the activity toolbar and connects the view-model LiveData to observers
 * that receive this fragment. The toggle refills files from downloadedFiles or systemFiles,
 * selection positions are translated from files into allFiles, and views are found through a
 * per-id cache that is emptied when the view is destroyed.
 */
package app.elnotia.pauselist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.galrifen.elnotia.R
import app.sharing.list.SendDataViewModel
import app.sharing.adapter.AudioFileAdapter
import app.ui.listener.CategoryListener
import app.data.loader.DataHelper
import app.resources.AppUtils

class AppsFragment : BaseFragment(), CategoryListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * Assigned only in onViewCreated outside mode 3: from loadCategories in modes 1 and 2,
     * otherwise from the view model's categoriesData.
     */
    lateinit var categoryData: MutableLiveData<HashMap<String, CategoryData?>?>

    lateinit var viewModel: SendDataViewModel
    @JvmField var keys: String? = null
    @JvmField var adapter: AudioFileAdapter? = null

    /**
     * The list currently displayed; the toggle and the mode 3 history load clear and refill it in
     * place rather than replacing it, and onDataSelectionChanged indexes into it.
     */
    @JvmField var files: ArrayList<FileData> = ArrayList()
    @JvmField var systemFiles: ArrayList<FileData> = ArrayList()
    @JvmField var downloadedFiles: ArrayList<FileData> = ArrayList()

    private var toolbar: Toolbar? = null
    private var titleText: TextView? = null
    private var shareText: TextView? = null
    private var dataSelectedLayout: RelativeLayout? = null
    private var selectedFolderLayout: RelativeLayout? = null
    private var estimateTimeLayout: RelativeLayout? = null
    private var totalSizeLayout: RelativeLayout? = null

    @JvmField var totalFolderSelectedText: TextView? = null
    private var selectedTypeText: TextView? = null
    private var folderIcon: ImageView? = null
    @JvmField var totalSizeText: TextView? = null

    /**
     * Nothing in this class reassigns it, so every lookup and DataHelper call made here uses
     * folder 0.
     */
    private var folderIndex: Int? = DEFAULT_FLAG

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Reference list that selection positions are reported against; an item is found here by
     * equality.
     */
    @JvmField var allFiles: ArrayList<FileData> = arrayListOf()

    /**
     * This callback and the next two are accepted but do nothing in this fragment.
     */
    override fun onFolderChanged(index: Int, folderName: String, foldersData: FoldersData) {

    }

    override fun onMediaItemSelected(mediaType: String, filePath: String, position: Int) {

    }

    override fun onCategoryOpened(key: String, categoryType: String) {

    }

    /**
     * Translates the tapped item's index in files into its index in allFiles and passes that to
     * DataHelper with the fragment's keys and folderIndex; the key and index arguments go unused.
     * Example: allFiles [A, B, C, D] with files showing [C, D] and fileIndex 1 gives D, position
     * 3. An item absent from allFiles gives -1, and a fileIndex outside files throws.
     */
    override fun onDataSelectionChanged(key: String, index: Int, fileIndex: Int, selected: Boolean) {
        val position = allFiles.indexOf(files[fileIndex])
        DataHelper.loadSharingStatus(
            keys!!,
            folderIndex!!,
            position,
            selected,
            context!!
        )
    }

    /**
     * Any checked id other than R.id.downloaded is treated as the system tab; the checked button
     * turns white, the other black, and files is rebuilt from the matching source list before a
     * full adapter refresh.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        files.clear()
        if (checkedId == R.id.downloaded) {
            findViewCached(R.id.downloaded)!!.let {
                it as RadioButton
                it.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
            findViewCached(R.id.system)!!.let {
                it as RadioButton
                it.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            }
            files.addAll(downloadedFiles)
        } else {
            findViewCached(R.id.downloaded)!!.let {
                it as RadioButton
                it.setTextColor(ContextCompat.getColor(context!!, R.color.black))
            }
            findViewCached(R.id.system)!!.let {
                it as RadioButton
                it.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            }
            files.addAll(systemFiles)
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_apps, container, false)
    }

    /**
     * Clearing stops a recreated view from getting views of the destroyed hierarchy; super also
     * runs clearViews, which this class overrides to do the same.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Kotlin's toString on a nullable value means a missing argument leaves the text "null"
        // here, so keys is never null afterwards.
        keys = arguments?.getString("keys").toString()

        // Scoped to the activity, so fragments of the same activity share one SendDataViewModel
        // instance.
        viewModel = ViewModelProvider(requireActivity()).get(SendDataViewModel::class.java)

        findViewCached(R.id.downloaded)!!.let {
            it as RadioButton
            // Both labels use the size of files at this moment, not the sizes of downloadedFiles
            // or systemFiles.
            it.text = resources.getString(R.string.downloaded, files.size)
        }
        findViewCached(R.id.system)!!.let {
            it as RadioButton
            it.text = resources.getString(R.string.system_apps, files.size)
        }

        findViewCached(R.id.toggle)!!.let {
            it as RadioGroup
            it.setOnCheckedChangeListener(this)
        }

        // Must run before the mode checks below; until a value is published, mode keeps its
        // previous value, 0 at first.
        loadMode()

        if (mode == 3) {
            findViewCached(R.id.toggle)!!.let {
                it.visibility = View.GONE
            }
            setupRecyclerView()

            // key is the category name to match; keys, which shadows the field, selects the entry
            // in each record's listMap, and a missing "key" extra throws.
            val key = activity?.intent?.getStringExtra("folderList")
            val keys = activity?.intent?.getStringExtra("key")!!

            // Fill the list from the stored transfer history
            val dataArray = AppUtils.loadTransferHistory(requireContext())

            // Each matching category replaces files with its folder's list, so when several
            // records or categories match, the last one visited wins; only the first element of
            // each record's list is examined.
            if (dataArray != null && dataArray.size > 0) {
                for (data in dataArray) {
                    val dataSent = data.listMap[keys]
                    if (dataSent != null && dataSent.size > 0) {
                        val map = dataSent[0].sendDataMap
                        if (map != null) {
                            val keySet = map.keys
                            if (keySet != null) {
                                for (key1 in keySet) {
                                    val categoryData = map[key1]
                                    if (categoryData?.categoryName == key) {
                                        val folderList = categoryData?.folderList
                                        // folderList is asserted non-null, and the entry at
                                        // folderIndex is read without a bounds check.
                                        folderList!![folderIndex!!]?.fileDataList?.let {
                                            files.clear()
                                            files.addAll(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            findViewCached(R.id.toggle)!!.let {
                it.visibility = View.VISIBLE
            }
            setupRecyclerView()

            // These views live in the host activity's layout, not the fragment's, so they are
            // found through requireActivity rather than the view cache.
            toolbar = requireActivity().findViewById(R.id.toolbar)
            titleText = toolbar?.findViewById(R.id.txt_title)
            titleText?.text = resources.getString(R.string.apps)

            shareText = requireActivity().findViewById(R.id.txt_share)
            shareText?.text = resources.getString(R.string.next)

            toolbar = requireActivity().findViewById(R.id.toolbar)
            dataSelectedLayout = toolbar?.findViewById(R.id.rl_data_selected)
            selectedFolderLayout = toolbar?.findViewById(R.id.rl_folder_selected)
            estimateTimeLayout = toolbar?.findViewById(R.id.rl_estimate_time)
            totalSizeLayout = toolbar?.findViewById(R.id.rl_total_size)

            totalFolderSelectedText = toolbar?.findViewById(R.id.txt_total_folder_selected)
            selectedTypeText = toolbar?.findViewById(R.id.txt_selected_type)
            folderIcon = toolbar?.findViewById(R.id.iv_folder_toolbar)
            totalSizeText = toolbar?.findViewById(R.id.txt_total_size)

            // Mode 0 shows the folder count and total size and hides the data-selected and
            // estimated-time sections; other modes leave these layouts untouched.
            if (mode == 0) {
                dataSelectedLayout?.visibility = View.GONE
                selectedFolderLayout?.visibility = View.VISIBLE
                estimateTimeLayout?.visibility = View.GONE
                totalSizeLayout?.visibility = View.VISIBLE;
            }

            // keys is never null here, so the view model is always asked to observe this key with
            // folder 0.
            keys?.let { key ->
                folderIndex?.let { index ->
                    viewModel.observeData(key, index)
                    viewModel.observeDataWithContext(key, index, context!!)
                }
            }

            folderIcon?.setImageResource(R.drawable.ic_apps_white);
            selectedTypeText?.text = "$keys Selected"

            // Bound to viewLifecycleOwner, so these observers stop when the view is destroyed and
            // are registered again on each onViewCreated.
            viewModel.documentsData?.observe(viewLifecycleOwner, TitleTextObserver(this))

            viewModel.audioData?.observe(viewLifecycleOwner, StatusTextObserver(this))

            // In modes 1 and 2, categoryData is assigned only when loadCategories returns
            // non-null.
            if (mode == 2 || mode == 1) {
                val data = viewModel.loadCategories(requireContext())
                if (data != null) {
                    categoryData = data
                }
            } else {
                categoryData = viewModel.categoriesData!!
            }

            categoryData.observe(viewLifecycleOwner, CategoryMapObserver(this))

        }
    }

    /**
     * Builds a fresh adapter over files on every call and attaches it with a vertical
     * LinearLayoutManager; it needs the view to exist, since findViewCached returns null before
     * that and the !! throws.
     */
    fun setupRecyclerView() {
        adapter =
            AudioFileAdapter(context!!, files, this)

        findViewCached(R.id.rv_apps)!!.let {
            it as RecyclerView
            it.layoutManager = LinearLayoutManager(context)
        }
        findViewCached(R.id.rv_apps)!!.let {
            it as RecyclerView
            it.adapter = adapter
        }
    }

    /**
     * Overriding this makes the BaseFragment teardown clear this class's cache instead of the base
     * map.
     */
    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * Only non-null results are stored, so an id that was not found is searched again on the next
     * call.
     */
    private var viewCache: MutableMap<Int, View?> = LinkedHashMap()

    // Finds a view by id in the fragment's root view and caches the hit
    fun findViewCached(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            // The fragment's root view is null before onCreateView returns and after the view is
            // destroyed, in which case the method returns null.
            val view = view
            if (view != null) {
                v = view.findViewById(id)
                if (v != null) {
                    viewCache[id] = v
                }
            }
        }
        return v
    }
}
