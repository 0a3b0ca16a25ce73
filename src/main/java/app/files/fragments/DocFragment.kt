/*
 * Shows document files as a checkable list and keeps a running count of checked files in
 * DocumentsViewModel, passing each check on to FetchLauncher. onViewCreated must run first: it
 * creates the view model, observes DataHelper's category data with the activity as owner, and
 * binds an initially empty list to the RecyclerView. Each onResume picks a screen from
 * FetchLauncher.isLoading. When it is true, the progress state is shown and the list, count and
 * loading observers are attached to the view lifecycle. Otherwise the storage permission prompt is
 * shown, and its button asks MainActivity for all-files access.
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
import app.data.loader.DataHelper
import app.data.loader.FetchLauncher
import app.files.adapters.DocListAdapter
import app.gallery.viewmodel.DocumentsViewModel
import app.gallery.viewmodel.TransferMapObserver
import app.ui.listener.FileTransferListener
import com.example.transferdatamodel.models.FileData
import com.galrifen.elnotia.R
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity

class DocFragment : Fragment(), FileTransferListener, View.OnClickListener {

  @JvmField var adapter: DocListAdapter? = null
  var recyclerView: RecyclerView? = null
  /**
   * The adapter is built on this same list instance in onViewCreated.
   */
  @JvmField var files: ArrayList<FileData>? = null
  @JvmField var viewModel: DocumentsViewModel? = null

  override fun onCategoryChecked(
    isChecked: Boolean, categoryType: String, folderName: String
  ) {

  }

  override fun onKeysUpdated(
    folderPath: String, folderName: String, categoryName: String
  ) {

  }

  override fun onFileChecked(
    isChecked: Boolean, categoryType: String, fileData: FileData
  ) {
    // viewModel is null until onViewCreated, so checks that arrive earlier skip both the fetch and
    // the count update.
    if (viewModel != null) {
      FetchLauncher.fetchFile(isChecked, categoryType, fileData)
      // A missing count starts from DEFAULT_VALUE; for example, no value and a check gives 1,
      // while 3 and an uncheck gives 2.
      val count = viewModel?.selectedCount?.value ?: DEFAULT_VALUE.toLong()
      viewModel?.selectedCount?.value =
        if (isChecked) count.plus(1) else count.minus(1)
    }
  }

  override fun onFolderChecked(
    isChecked: Boolean, categoryType: String, folderName: String
  ) {

  }

  override fun onClick(view: View?) {
    if (view?.id == R.id.allow_doc_permission) {
      // The unchecked cast requires the host activity to be an attached MainActivity; otherwise it
      // throws.
      with(activity as MainActivity) {
        requestAllFilesAccess(REQUEST_WRITE_SETTINGS)
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
  ): View? {

    return inflater.inflate(
      R.layout.fragment_doc, container, false
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }

  override fun onResume() {
    super.onResume()
    // While FetchLauncher.isLoading is true the progress state is shown and observers are
    // attached; otherwise the permission prompt is shown.
    if (FetchLauncher.isLoading) {
      with(requireView()) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
      }
      viewModel?.documentFiles?.apply {
        // The owner is the view lifecycle, and the observer of an earlier resume is removed first.
        removeObservers(viewLifecycleOwner)
        observe(viewLifecycleOwner, DocumentListObserver(this@DocFragment))
      }
      requireView().findViewById<CheckBox>(R.id.cb_selection).apply {
        setOnClickListener(
          DocumentSelectAllClickListener(
            this@DocFragment
          )
        )
      }
      // Reset to zero selected items on each loading resume; the count observer attached next can
      // overwrite it.
      requireView().findViewById<TextView>(R.id.txt_selected_item).apply {
        text = getString(
          R.string.selected_item, 0
        )
      }
      // Removing all observers first keeps repeated resumes from stacking count observers on the
      // same view lifecycle.
      viewModel?.selectedCount?.apply {
        removeObservers(viewLifecycleOwner)
        observe(
          viewLifecycleOwner,
          DocumentCountObserver(this@DocFragment)
        )
      }
      if (viewModel != null) {
        // When loadingLiveData is null this is skipped and no reset observer is attached.
        FetchLauncher.loadingLiveData?.removeObservers(viewLifecycleOwner)
        FetchLauncher.loadingLiveData?.observe(viewLifecycleOwner, DocumentResetObserver(this))
      }
      // Even while loading, the empty-state area shows the no-data header, with the sub-text and
      // the permission button hidden.
      requireView().findViewById<ImageView>(R.id.iv_permission_top).background =
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_no_data)
      requireView().findViewById<ImageView>(R.id.iv_permission_top).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_permission_sub_text).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.tv_permission_header).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_permission_header).text =
        requireActivity().resources.getString(R.string.no_data_found)
      requireView().findViewById<TextView>(R.id.allow_doc_permission).visibility = View.GONE
    } else {
      // Not loading: the progress bar is hidden and the empty-state area turns into the storage
      // permission prompt.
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

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The provider is scoped to this fragment, so this view model is not shared with the
    // activity's other fragments.
    viewModel = ViewModelProvider(this).get(DocumentsViewModel::class.java)
    viewModel?.apply {
      val owner = requireActivity()
      // The activity is the owner here, so this observer stays registered for the activity's
      // lifetime rather than this view's.
      lifecycleOwner = owner
      DataHelper.categoryDataLive.observe(owner, TransferMapObserver(this))
    }

    recyclerView = view?.findViewById(R.id.rv_doc)
    files = arrayListOf()
    adapter = DocListAdapter(requireContext(), files ?: arrayListOf(), this)
    val layoutManager = LinearLayoutManager(requireContext())

    recyclerView?.layoutManager = layoutManager
    recyclerView?.adapter = adapter

    // onClick acts only on this button's id and ignores other views.
    requireView().findViewById<TextView>(R.id.allow_doc_permission).setOnClickListener(this)

  }

  companion object {
    /**
     * Starting count used when selectedCount has no value yet.
     */
    const val DEFAULT_VALUE = 0
  }

  /** Looks the view up in this fragment's view (null before onCreateView or after onDestroyView). */
  fun getCachedView(id: Int): View? = view?.findViewById(id)
}
