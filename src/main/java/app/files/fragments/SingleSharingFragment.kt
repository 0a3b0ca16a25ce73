/*
 * Shows the files being shared in a list built on the activity-scoped SendDataViewModel, so its
 * state is shared with the other fragments of the same activity. onViewCreated binds an empty list
 * to the adapter. It then feeds TransferManager's list LiveData through SharingListCallback into a
 * local MutableLiveData that SingleFileListObserver watches. When mode is 1 or 2, it also observes
 * file selection, DataHelper's selected files and sharedFileData, all tied to the view lifecycle.
 */
package app.files.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.loader.DataHelper
import app.data.loader.SharedFileObserver
import app.files.adapters.FileSharingAdapter
import app.elnotia.pauselist.BaseFragment
import app.sharing.list.FileDataObserver
import app.sharing.list.SendDataViewModel
import app.sharing.list.SharingListCallback
import app.transfer.TransferManager
import com.galrifen.elnotia.R
import com.evdadex.share.models.FileData

class SingleSharingFragment : BaseFragment() {

  @JvmField var adapter: FileSharingAdapter? = null
  lateinit var viewModel: SendDataViewModel
  @JvmField var files: ArrayList<FileData>? = null

  override fun clearViews() {
    //No Clear Views
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
  ): View? = inflater.inflate(
    R.layout.fragment_single_sharing_file, container, false
  )

  override fun onDestroyView() {
         //On Destroy View Called
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel = ViewModelProvider(requireActivity()).get(SendDataViewModel::class.java)
    // observeSelection and loadMode run before mode is read in the branch below.
    viewModel.observeSelection(viewLifecycleOwner)
    loadMode()
    files = arrayListOf()
    requireView().findViewById<RecyclerView>(R.id.rv_single_file)
      .setLayoutManager(LinearLayoutManager(requireContext()))

    files?.let {
      adapter = FileSharingAdapter(
        context = requireContext(),
        fileList = it
      )
      requireView().findViewById<RecyclerView>(R.id.rv_single_file).setAdapter(adapter)
    }

    val logMsg = "FileList ${files?.size}"

    with(viewModel) {
      val fileList = MutableLiveData<ArrayList<FileData>>()
      // appContext is assigned before each read of TransferManager.instance.
      TransferManager.appContext = requireContext()
      // This observer uses the view model's owner rather than viewLifecycleOwner, so its lifetime
      // follows that owner.
      TransferManager.instance.listLiveData.observe(
        owner,
        SharingListCallback(kotlin.jvm.internal.Ref.ObjectRef<MutableLiveData<ArrayList<FileData>>>().apply { element = fileList })
      )
      fileList.observe(viewLifecycleOwner, SingleFileListObserver(this@SingleSharingFragment))

    }
    if (mode == 1 || mode == 2) {
      with(viewModel) {
        TransferManager.appContext = requireContext()
        val manager = TransferManager.instance
        // The selection LiveData is created on first use and reused afterwards.
        if (manager.fileSelectLiveData == null) {
          manager.fileSelectLiveData = MutableLiveData()
        }
        manager.fileSelectLiveData.observe(viewLifecycleOwner, SharedFileObserver())
        DataHelper.selectedFileLive.observe(
          viewLifecycleOwner, FileDataObserver(this)
        )
        sharedFileData.observe(viewLifecycleOwner, SingleFileUpdateObserver(
          this@SingleSharingFragment
        ))
      }
    }
  }

}
