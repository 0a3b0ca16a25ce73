/*
 * Shows the data categories in a RecyclerView and drives the activity's shared toolbar for the
 * current mode. onViewCreated reads the mode, binds toolbar views held by the activity, takes
 * category LiveData from the activity-scoped SendDataViewModel and observes it into the adapter.
 * In the transfer modes it also attaches TransferManager and DataHelper observers to the activity;
 * in send mode it wires up the time estimate. Adapter events come back through CategoryListener:
 * opening a category pushes a FolderFragment or AppsFragment, and a selection change runs
 * SharingStatusLoader off the main thread.
 */
package app.elnotia.pauselist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.loader.CategoryObserver
import app.data.loader.DataHelper
import app.data.loader.DurationConsumer
import app.data.loader.SharingStatusLoader
import app.handler.AdManager
import app.resources.AppUtils
import app.sharing.adapter.CategoryAdapter
import app.sharing.list.CategoryDataObserver
import app.sharing.list.EstimateTimeObserver
import app.sharing.list.SendDataViewModel
import app.transfer.TransferManager
import app.ui.listener.CategoryListener
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FoldersData
import com.galrifen.elnotia.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

class CategoryFragment : BaseFragment(), CategoryListener {

    private var toolbar: Toolbar? = null
    lateinit var sendAdapter: CategoryAdapter
    /**
     * Handed to CategoryAdapter; a new LinkedHashMap is created on every onViewCreated, so entries
     * keep insertion order and nothing carries over from an earlier view.
     */
    lateinit var sendDataMap: HashMap<String, CategoryData>
    /**
     * Assigned in onViewCreated before it is observed: from loadCategories in modes 1 and 2,
     * otherwise from the view model's categoriesData.
     */
    lateinit var categoryData: MutableLiveData<HashMap<String, CategoryData?>?>
    @JvmField var totalDataSelected: TextView? = null
    @JvmField var transferDataRequired: TextView? = null
    @JvmField var estimateTime: TextView? = null
    private var shareText: TextView? = null
    private var dataSelectedLayout: RelativeLayout? = null
    private var folderSelectedLayout: RelativeLayout? = null
    private var estimateTimeLayout: RelativeLayout? = null
    private var totalSizeLayout: RelativeLayout? = null
    /**
     * Holds lookups by view id for the current view only; emptied in onDestroyView and clearViews
     * so views from an old layout are not handed out.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * A field of the fragment rather than the view, so it keeps its value when the view is
     * destroyed and recreated.
     */
    private var transferObserversAdded = false
    /**
     * Returns the cached view, or finds it in the fragment's view and stores it; with no view or
     * no match the non-local return yields null without caching, so a later call tries again.
     */
    fun getCachedView(@IdRes id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }
    lateinit var viewModel: SendDataViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_category, container, false)
    }

    /**
     * The cached entries belong to the view being destroyed, so they are dropped here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onFolderChanged(position: Int, folderName: String, foldersData: FoldersData) {
        // Implementation for CategoryListener - This fragment doesn't handle folders directly
    }

    override fun onMediaItemSelected(mediaType: String, filePath: String, position: Int) {
        // Implementation for CategoryListener - This fragment doesn't handle media directly  
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs first because both when blocks and the later checks read mode.
        loadMode()
        // The share text and toolbar are looked up on the activity, not on this fragment's view,
        // because they sit in the hosting layout.
        shareText = requireActivity().findViewById<TextView>(R.id.txt_share)
        shareText?.text = resources.getString(R.string.share)
        toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        val title = toolbar?.findViewById<TextView>(R.id.txt_title)
        dataSelectedLayout = toolbar?.findViewById(R.id.rl_data_selected)
        folderSelectedLayout = toolbar?.findViewById(R.id.rl_folder_selected)
        estimateTimeLayout = toolbar?.findViewById(R.id.rl_estimate_time)
        totalSizeLayout = toolbar?.findViewById(R.id.rl_total_size)
        // mode: 0 = send, 1 = sending, 2 = receiving
        when (mode) {
            // Only send mode changes row visibility; modes 1 and 2 set the title and leave the
            // rows as they already are.
            0 -> {
                title?.text = resources.getString(R.string.send_data)
                dataSelectedLayout?.visibility = View.VISIBLE
                folderSelectedLayout?.visibility = View.GONE
                estimateTimeLayout?.visibility = View.VISIBLE
                totalSizeLayout?.visibility = View.GONE
            }

            1 -> {
                title?.text = resources.getString(R.string.sending_data)
            }

            2 -> {
                title?.text = resources.getString(R.string.receiving_data)
            }
        }

        totalDataSelected = toolbar?.findViewById(R.id.txt_total_data_selected)
        estimateTime = toolbar?.findViewById(R.id.txt_estimate_time)
        transferDataRequired = toolbar?.findViewById(R.id.txt_transfer_data_required)
        sendDataMap = LinkedHashMap()
        // Scoped to the activity, so fragments in the same activity get the same view model
        // instance and its data.
        viewModel = ViewModelProvider(requireActivity()).get(SendDataViewModel::class.java)
        viewModel.observeSelection(requireActivity())
        val progressbar = getView()?.findViewById<ProgressBar>(R.id.progressbar)

        when (mode) {
            // A null result from loadCategories skips the assignment.
            1, 2 -> {
                requireContext().let { context ->
                    viewModel.loadCategories(context)?.let {
                        categoryData = it
                    }
                }
            }
            else -> {
                // In send mode categoriesData must already be non-null here, or the !! throws.
                categoryData = viewModel.categoriesData!!
            }
        }

        // The RecyclerView is fetched through getCachedView three times, so findViewById runs only
        // on the first call.
        sendAdapter = CategoryAdapter(context!!, sendDataMap, this)
        (getCachedView(R.id.rv_category) as RecyclerView).layoutManager =
            LinearLayoutManager(context)
        (getCachedView(R.id.rv_category) as RecyclerView).setHasFixedSize(true)
        (getCachedView(R.id.rv_category) as RecyclerView).adapter = sendAdapter

        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed and a
        // new one is added with the next view.
        categoryData.observe(viewLifecycleOwner, SendDataObserver(this))
        if (mode == 1 || mode == 2) {
            TransferManager.appContext = context!!
            val transferManager = TransferManager.INSTANCE
            val owner = requireActivity()
            // The LiveData is created once on the shared manager, so later fragments reuse it and
            // the observers already on it.
            if (transferManager.categoryLive == null) {
                transferManager.categoryLive = MutableLiveData()
            }
            // Observed with the activity as owner, so this observer stays attached after this
            // fragment's view is gone; it is added only once per fragment.
            if (!transferObserversAdded) {
                transferManager.categoryLive!!.observe(owner, CategoryObserver())
                DataHelper.categoryLive?.observe(owner, CategoryDataObserver(viewModel))
                transferObserversAdded = true
            }
            // The fully qualified name picks this package's CategoryDataObserver, not the
            // app.sharing.list one imported above, and it is given this fragment.
            viewModel.categoryData.observe(
                viewLifecycleOwner,
                app.elnotia.pauselist.CategoryDataObserver(this)
            )
        }
        // Runs in every mode; when appsData is null the safe call adds no observer.
        viewModel.appsData?.observe(viewLifecycleOwner, NullCheckTextObserver(this))

        if (mode == 0) {
            // Send mode gets a new estimateTime LiveData each time the view is created;
            // DataHelper's estimate is fed into the view model through EstimateTimeObserver under
            // viewModel.owner, and this view observes the new LiveData through
            // TimeRequiredObserver.
            viewModel.estimateTime = MutableLiveData()
            DataHelper.estimatedTimeLive
                ?.observe(viewModel.owner, EstimateTimeObserver(viewModel))
            viewModel.estimateTime.observe(viewLifecycleOwner, TimeRequiredObserver(this))
        }

    }

    /**
     * Logs the open and shows a full-screen ad only in send mode, then picks the screen by
     * categoryType: Apps opens AppsFragment with folderPosition 0 and an empty folderName, the
     * five other known types open FolderFragment with keys and CategoryType, and any other value
     * opens nothing.
     */
    override fun onCategoryOpened(key: String, categoryType: String) {

        AppUtils.logEvent(this, "Send_Files_Category_Open")

        if (mode == 0) {
            AdManager.getInstance().showFullAds(activity, false)
        }
        var fragment: Fragment? = null

        when (categoryType) {
            "Images" -> {
                fragment = FolderFragment()
                val fragmentData = Bundle()
                fragmentData.putString("keys", key)
                fragmentData.putString("CategoryType", categoryType)
                fragment.arguments = fragmentData
                openFragment(fragment)
            }

            "Videos" -> {
                fragment = FolderFragment()
                val fragmentData = Bundle()
                fragmentData.putString("keys", key)
                fragmentData.putString("CategoryType", categoryType)
                fragment.arguments = fragmentData
                openFragment(fragment)
            }

            "Audio" -> {
                fragment = FolderFragment()
                val fragmentData = Bundle()
                fragmentData.putString("keys", key)
                fragmentData.putString("CategoryType", categoryType)
                fragment.arguments = fragmentData
                openFragment(fragment)
            }

            "Apps" -> {
                fragment = AppsFragment()
                val arguments = Bundle().apply {
                    putString("keys", key)
                    putInt("folderPosition", 0)
                    putString("CategoryType", categoryType)
                    putString("folderName", "")
                }
                fragment.arguments = arguments
                openFragment(fragment)
            }

            "Documents" -> {
                fragment = FolderFragment()
                val fragmentData = Bundle()
                fragmentData.putString("keys", key)
                fragmentData.putString("CategoryType", categoryType)
                fragment.arguments = fragmentData
                openFragment(fragment)
            }

            "Others" -> {
                fragment = FolderFragment()
                val fragmentData = Bundle()
                fragmentData.putString("keys", key)
                fragmentData.putString("CategoryType", categoryType)
                fragment.arguments = fragmentData
                openFragment(fragment)
            }
        }

    }

    override fun onDataSelectionChanged(
        key: String,
        total: Int,
        totalSize: Int,
        isSelected: Boolean,
    ) {

        // The flag is set before the load starts.
        viewModel.isObserving = true
        // SharingStatusLoader runs as a callable on the IO scheduler, and its result reaches
        // DurationConsumer.INSTANCE on the main thread.
        Observable.fromCallable(SharingStatusLoader(key, isSelected, context!!))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DurationConsumer.INSTANCE)
    }

    /**
     * Leaves the view itself alone, so the next getCachedView call looks each id up again.
     */
    override fun clearViews() {
        viewCache.clear()
    }
}
