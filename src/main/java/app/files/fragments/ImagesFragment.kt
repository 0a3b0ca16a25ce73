/*
 * Lists image folders with checkboxes for single files, whole folders and categories, and keeps a
 * count of checked files in ImagesViewModel. onViewCreated creates the view model with the
 * activity as owner and starts observeCategoryMap. It then binds FolderListAdapter to the
 * galleryFolders map, with a scroll listener that calls observeCategoryMap again at the end of the
 * list. Category checks run SelectionUpdateCallable on the RxJava io scheduler and deliver its
 * result on the main thread to SelectSingleFolderByDateLogger.instance. File and folder checks go
 * straight to FetchLauncher. Each onResume chooses between the loading state, with observers tied
 * to the view lifecycle, and the storage permission prompt.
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
import app.data.loader.FetchLauncher
import app.data.loader.SelectSingleFolderByDateLogger
import app.data.loader.SelectionUpdateCallable
import app.files.adapters.FolderListAdapter
import app.gallery.viewmodel.ImagesViewModel
import app.elnotia.pauselist.BaseFragment
import app.ui.listener.FileTransferListener
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.GalleryViewModel
import com.galrifen.elnotia.R
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity

class ImagesFragment : BaseFragment(), View.OnClickListener, FileTransferListener {

  @JvmField var recyclerView: RecyclerView? = null
  @JvmField var adapter: FolderListAdapter? = null
  @JvmField var viewModel: ImagesViewModel? = null
  /**
   * Both maps are assigned in onViewCreated; reading either one earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var selectionMap: HashMap<String, Boolean>
  /**
   * Assigned a LinkedHashMap, so iteration follows insertion order.
   */
  lateinit var galleryFolders: HashMap<String, GalleryViewModel>

  override fun clearViews() {

  }

  override fun onCategoryChecked(isChecked: Boolean, categoryType: String, folderName: String) {
    // Checks that arrive before onViewCreated find viewModel null and are dropped.
    if (viewModel != null) {
      val callable = SelectionUpdateCallable(isChecked, categoryType, folderName)
      // The callable runs off the main thread; only its result is delivered on the main thread to
      // the shared logger instance.
      io.reactivex.rxjava3.core.Single.fromCallable(callable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(SelectSingleFolderByDateLogger.instance)
    }
  }

  override fun onKeysUpdated(
    folderPath: String,
    folderName: String,
    categoryName: String
  ) {
    // The type check skips opening the folder screen, instead of throwing, when the host is not
    // MainActivity or the fragment is detached.
    if (activity is MainActivity) {
      (activity as MainActivity).openFolderFragment(folderPath, folderName, categoryName)
    }
  }

  override fun onFileChecked(
    isChecked: Boolean,
    categoryType: String,
    fileData: FileData
  ) {
    if (viewModel != null) {
      FetchLauncher.fetchFile(isChecked, categoryType, fileData)
      // An empty count starts at DEFAULT_VALUE, so a first check yields 1 and an uncheck from 5
      // yields 4.
      val count = viewModel?.selectedCount?.value ?: DEFAULT_VALUE.toLong()
      viewModel?.selectedCount?.value = if (isChecked) count.plus(1) else count.minus(1)
    }
  }

  override fun onFolderChecked(isChecked: Boolean, categoryType: String, folderName: String) {
    if (viewModel != null) {
      // A folder check only reaches FetchLauncher; selectedCount is left unchanged.
      FetchLauncher.fetchFolder(isChecked, categoryType, folderName)
    }
  }

  override fun onClick(view: View?) {
    if (view?.id == R.id.allow_doc_permission) {
      // Throws if the host is not an attached MainActivity, since the cast is unchecked.
      with(activity as MainActivity) {
        requestAllFilesAccess(REQUEST_WRITE_SETTINGS)
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {

    return inflater.inflate(R.layout.fragment_images, container, false)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    if (FetchLauncher.isLoading) {

      // Loading state: the progress bar is shown and the no-data container is hidden.
      requireView().findViewById<ProgressBar>(R.id.progress)?.apply { visibility = View.VISIBLE }
      requireView().findViewById<View>(R.id.no_data_found)?.apply { visibility = View.GONE }

      viewModel?.imagesFolderMap?.apply {
        // The view lifecycle is the owner, and the observer of an earlier resume is removed first.
        removeObservers(viewLifecycleOwner)
        observe(viewLifecycleOwner, ImageMapObserver(this@ImagesFragment))
      }

      viewModel?.selectedCount?.apply {
        // As with the folder map, old observers are removed first so that repeated resumes do not
        // stack them.
        removeObservers(viewLifecycleOwner)
        observe(
          viewLifecycleOwner,
          ImageCountObserver(this@ImagesFragment)
        )
      }

      if (viewModel != null) {
        FetchLauncher.loadingLiveData?.removeObservers(viewLifecycleOwner)
        // No reset observer is attached when loadingLiveData is null.
        FetchLauncher.loadingLiveData?.observe(viewLifecycleOwner, ImageResetObserver(this))
      }
      requireView().findViewById<CheckBox>(R.id.cb_selection)?.also {
        it.setOnClickListener(ImageSelectClickListener(this))
      }

      // The header still shows the no-data text with the permission button hidden, even in the
      // loading state.
      requireView().findViewById<ImageView>(R.id.iv_permission_top).background =
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_no_data)
      requireView().findViewById<ImageView>(R.id.iv_permission_top).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_permission_sub_text).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.tv_permission_header).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_permission_header).text =
        requireActivity().resources.getString(R.string.no_data_found)
      requireView().findViewById<TextView>(R.id.allow_doc_permission).visibility = View.GONE
    } else {
      // Not loading: the empty-state area becomes the storage permission prompt with its button
      // shown.
      requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
      requireView().findViewById<View>(R.id.no_data_found)?.visibility = View.VISIBLE
      requireView().findViewById<ImageView>(R.id.iv_permission_top).background =
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_no_data)
      requireView().findViewById<ImageView>(R.id.iv_permission_top).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_permission_sub_text).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_permission_header).visibility = View.VISIBLE

      requireView().findViewById<TextView>(R.id.allow_doc_permission).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_permission_header).text =
        requireActivity().resources.getString(R.string.storage_permission)
      requireView().findViewById<TextView>(R.id.tv_permission_sub_text).text =
        requireActivity().resources.getString(R.string.storage_desc)
    }
  }

  override fun onViewCreated(
    view: View, savedInstanceState: Bundle?
  ) {
    super.onViewCreated(
      view, savedInstanceState
    )
    // Scoped to this fragment; owner is set to the activity before observeCategoryMap is first
    // called.
    viewModel = ViewModelProvider(this).get(ImagesViewModel::class.java)
    viewModel?.apply {
      owner = requireActivity()
      observeCategoryMap()
    }
    recyclerView = view?.findViewById(R.id.rv_images)
    galleryFolders = linkedMapOf<String, GalleryViewModel>()
    selectionMap = linkedMapOf<String, Boolean>()
    // The progress bar is shown from creation until onResume decides between the loading and
    // prompt states.
    requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    // The adapter is handed galleryFolders itself, and checkboxes stay visible because
    // hideCheckBox is false.
    adapter = FolderListAdapter(
      context = requireContext(),
      folderMap = galleryFolders,
      onSingleItemListener = this@ImagesFragment,
      hideCheckBox = false
    )
    val layoutManager = LinearLayoutManager(requireContext())
    recyclerView?.layoutManager = layoutManager
    recyclerView?.adapter = adapter
    // This listener removes itself after its single trigger, so each new view gets a fresh one
    // here.
    recyclerView?.addOnScrollListener(ImagesScrollListener(this))
    requireView().findViewById<TextView>(R.id.allow_doc_permission).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.txt_selected_item).apply {
      text = getString(R.string.selected_item, 0)
    }
  }

  companion object {
    const val DEFAULT_VALUE = 0
  }

  /** Looks the view up in this fragment's view (null before onCreateView or after onDestroyView). */
  fun getCachedView(id: Int): View? = view?.findViewById(id)
}
