/*
 * Shows one album's files in a three-column grid and lets the user pick another album from a
 * bottom sheet. onViewCreated reads the folder path, name and category from the arguments,
 * attaches ImageListAdapter and calls loadFolderImages. That method finds the matching folder in
 * DataHelper.categoryDataLive, pushes its files into FileListModel.fileList and registers
 * FileListObserver on it. The album label and the arrow open a sheet backed by ImagesViewModel or
 * VideosModel, chosen by category; onKeysUpdated swaps the three keys, dismisses the sheet and
 * reloads. File checks go to FetchLauncher and set selectionChanged, which the back button reports
 * through FetchLauncher.errorLiveData.
 */
package app.ui.main.observer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.galrifen.elnotia.R

import app.data.loader.DataHelper
import app.data.loader.FetchLauncher
import app.files.adapters.ImageListAdapter
import app.gallery.viewmodel.FileListModel
import app.gallery.viewmodel.ImagesViewModel
import app.gallery.viewmodel.VideosModel
import app.handler.AdManager
import app.elnotia.pauselist.BaseFragment
import app.ui.listener.FileTransferListener

/**
 * Shows the files of one album folder in a grid and lets the user
 * switch to another album from a bottom sheet.
 */
class AlbumFragment : BaseFragment(), FileTransferListener, View.OnClickListener {

    var imagesRecycler: RecyclerView? = null
    /**
     * Starts as the empty list handed to the adapter in onViewCreated; loadFolderImages sends
     * files through folderViewModel rather than writing here.
     */
    @JvmField var fileList: ArrayList<FileData>? = null
    @JvmField var imagesAdapter: ImageListAdapter? = null
    /**
     * Scoped to this fragment and null until onViewCreated, so file checks made before then are
     * recorded but not forwarded.
     */
    var folderViewModel: FileListModel? = null
    /**
     * Compared with each folder's folderPath in loadFolderImages; onKeysUpdated replaces it
     * together with folderName and categoryName.
     */
    var folderPath: String? = null
    var folderName: String? = null
    /**
     * Key into the categoryDataLive map and the switch for the sheet: exactly "Images" selects
     * ImagesViewModel, any other value selects VideosModel, and null disables the sheet.
     */
    var categoryName: String? = null
    /**
     * Set by the first file check and never reset in this class, so one check followed by an
     * uncheck still counts as changed.
     */
    var selectionChanged = false
    /**
     * Holds only the most recently opened sheet, because each tap builds a new dialog;
     * onKeysUpdated dismisses this one.
     */
    @JvmField var bottomSheetDialog: BottomSheetDialog? = null

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Dismisses the open sheet, if there is one, before reloading, so the grid changes behind a
     * closed sheet.
     */
    override fun onKeysUpdated(folderPath: String, folderName: String, categoryName: String) {
        bottomSheetDialog?.dismiss()
        this.folderPath = folderPath
        this.folderName = folderName
        this.categoryName = categoryName
        view?.findViewById<TextView>(R.id.txt_album_name)?.text = folderName
        // Needs a live view because loadFolderImages calls requireView, while the label update
        // above skips quietly when there is no view.
        loadFolderImages()
    }

    /**
     * Category and folder checks have no effect on this screen; only onFileChecked acts.
     */
    override fun onCategoryChecked(checked: Boolean, categoryType: String, folderName: String) {

    }

    override fun onFolderChecked(checked: Boolean, categoryType: String, folderName: String) {

    }

    override fun onFileChecked(checked: Boolean, categoryType: String, fileData: FileData) {
        selectionChanged = true
        if (folderViewModel != null) {
            FetchLauncher.fetchFile(checked, categoryType, fileData)
        }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                // Reports the changed selection before leaving; if errorLiveData is null, the safe
                // call posts nothing.
                if(selectionChanged) {
                    FetchLauncher.errorLiveData?.value = true
                }
                requireActivity().onBackPressed()
            }

            R.id.img_up_down -> {
                if (categoryName != null) {
                    bottomSheetDialog =
                        BottomSheetDialog(
                            requireContext(), R.style.BottomSheetDialogNew
                        )
                    // The window feature has to be requested before setContentView, so this order
                    // must stay.
                    bottomSheetDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    bottomSheetDialog?.setContentView(R.layout.layout_album_bottom_sheet)
                    bottomSheetDialog?.setCancelable(true)
                    bottomSheetDialog?.show()
                    val ivCross = bottomSheetDialog?.findViewById<ImageView>(R.id.ic_cross)
                    // An empty insertion-ordered map handed to the observer together with the
                    // sheet's list.
                    val items: MutableMap<String, List<FileData>> =
                        LinkedHashMap()
                    val rvSubDir = bottomSheetDialog?.findViewById<RecyclerView>(R.id.rv_images)
                    rvSubDir?.layoutManager = LinearLayoutManager(requireContext())
                    if (categoryName == "Images") {
                        var imagesViewModel =
                            ViewModelProvider(
                                this,
                            ).get(
                                ImagesViewModel::class.java,
                            )
                        imagesViewModel.owner = requireActivity()
                        imagesViewModel.observeCategoryMap()
                        // The view model is scoped to this fragment, so every tap gets the same
                        // instance; removing the earlier observers first stops stale observers,
                        // bound to dismissed sheets, from stacking on the same LiveData.
                        imagesViewModel.imagesFolderMap?.removeObservers(viewLifecycleOwner)
                        imagesViewModel.imagesFolderMap?.observe(
                            viewLifecycleOwner, ImageAdapterObserver(items, rvSubDir, this)
                        )
                    } else {
                        val mediaViewModel =
                            ViewModelProvider(
                                this,
                            ).get(
                                VideosModel::class.java,
                            )
                        mediaViewModel.owner = requireActivity()
                        mediaViewModel.observeSendData()
                        mediaViewModel.galleryMap?.removeObservers(viewLifecycleOwner)
                        mediaViewModel.galleryMap?.observe(
                            viewLifecycleOwner, VideoAdapterObserver(items, rvSubDir, this)
                        )
                    }
                    ivCross?.setOnClickListener(DismissClickListener(this))
                }
            }

            // Runs the same steps as the arrow branch, so the label and the arrow open identical
            // sheets; change the two branches together.
            R.id.txt_album_name -> {
                if (categoryName != null) {
                    bottomSheetDialog =
                        BottomSheetDialog(
                            requireContext(), R.style.BottomSheetDialogNew
                        )
                    bottomSheetDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    bottomSheetDialog?.setContentView(R.layout.layout_album_bottom_sheet)
                    bottomSheetDialog?.setCancelable(true)
                    bottomSheetDialog?.show()
                    val ivCross = bottomSheetDialog?.findViewById<ImageView>(R.id.ic_cross)
                    val items: MutableMap<String, List<FileData>> =
                        LinkedHashMap()
                    val rvSubDir = bottomSheetDialog?.findViewById<RecyclerView>(R.id.rv_images)
                    rvSubDir?.layoutManager = LinearLayoutManager(requireContext())
                    if (categoryName == "Images") {
                        var imagesViewModel =
                            ViewModelProvider(
                                this,
                            ).get(
                                ImagesViewModel::class.java,
                            )
                        imagesViewModel.owner = requireActivity()
                        imagesViewModel.observeCategoryMap()
                        imagesViewModel.imagesFolderMap?.removeObservers(viewLifecycleOwner)
                        imagesViewModel.imagesFolderMap?.observe(
                            viewLifecycleOwner, ImageAdapterObserver(items, rvSubDir, this)
                        )
                    } else {
                        val mediaViewModel =
                            ViewModelProvider(
                                this,
                            ).get(
                                VideosModel::class.java,
                            )
                        mediaViewModel.owner = requireActivity()
                        mediaViewModel.observeSendData()
                        mediaViewModel.galleryMap?.removeObservers(viewLifecycleOwner)
                        mediaViewModel.galleryMap?.observe(
                            viewLifecycleOwner, VideoAdapterObserver(items, rvSubDir, this)
                        )
                    }
                    ivCross?.setOnClickListener(DismissClickListener(this))
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_view_all, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun clearViews() {}

    /**
     * The view model and the three keys are set before loadFolderImages runs, since that method
     * reads all of them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        folderViewModel = ViewModelProvider(this).get(FileListModel::class.java)
        imagesRecycler = this.view?.findViewById(R.id.rv_images)
        fileList = ArrayList()
        folderPath = arguments?.getString("folder_path")
        folderName = arguments?.getString("folder_name")
        categoryName = arguments?.getString("category_name")
        this.view?.findViewById<TextView>(R.id.txt_album_name)?.text = folderName
        // categoryName.toString() turns a missing argument into the four-letter string "null", not
        // a Kotlin null.
        imagesAdapter = ImageListAdapter(
            requireContext(),
            fileList ?: ArrayList(),
            this,
            categoryName.toString()
        )
        imagesRecycler?.layoutManager = GridLayoutManager(requireContext(), 3)
        imagesRecycler?.adapter = imagesAdapter
        loadFolderImages()
        AdManager.getInstance().showAd(requireActivity(), false)
        // All three views route to onClick, which tells them apart by id.
        this.view?.findViewById<ImageView>(R.id.img_back)?.setOnClickListener(this)
        this.view?.findViewById<TextView>(R.id.txt_album_name)?.setOnClickListener(this)
        this.view?.findViewById<ImageView>(R.id.img_up_down)?.setOnClickListener(this)
    }

    // Publishes the files of the current folder and shows them in the grid.
    fun loadFolderImages() {
        // The progress bar is made visible before the lookup, and this method never hides it.
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        // If any key is missing, nothing is published, but the observer below is still registered.
        if (folderPath != null && categoryName != null && folderViewModel != null) {
            val foldersData: CategoryData? =
                DataHelper.categoryDataLive.value?.get(categoryName)
            // Every folder whose path matches is assigned in turn, so with two matches the later
            // one wins; with no match the previous value stays, and the grid keeps the old album.
            foldersData?.folderList?.forEach {
                if (folderPath == it.folderPath) {
                    folderViewModel?.fileList?.value = it.fileDataList
                }
            }
        }
        // The observer is registered after the value is set, so LiveData hands it the current list
        // as soon as the view lifecycle is at least started.
        folderViewModel?.fileList?.observe(viewLifecycleOwner, FileListObserver(this))
    }
}
