/*
 * Shows the transfer history grouped into date sections. When the view is created, the fragment
 * shows the loading panel, hides the empty panel, asks TransferHistoryModel to load the local
 * history, and hands itself to TransferHistoryObserver to react to the model's dateKeys. Deleting
 * one entry through the adapter callback, or all history through the menu, first asks for
 * confirmation through the host BaseShareActivity. On acknowledge it deletes, shows the loading
 * panel, hides the list and reloads, so the observer rebuilds the screen. getCachedView memoizes
 * findViewById lookups until onDestroyView clears them.
 */
package app.files.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.files.adapters.HistorySectionAdapter
import app.files.adapters.TransferHistoryAdapter
import app.gallery.viewmodel.TransferHistoryModel
import app.permission.BaseShareActivity
import app.elnotia.pauselist.BaseFragment
import app.resources.AppUtils
import app.transfer.callback2.TransferControl
import com.galrifen.elnotia.R
import com.evdadex.share.models.TransferFileData

class TransferHistoryFragment : BaseFragment(), TransferHistoryAdapter.DeleteClickListener {

    @JvmField var viewModel: TransferHistoryModel? = null
    @JvmField var historyList: RecyclerView? = null
    @JvmField var historyAdapter: HistorySectionAdapter? = null
    /**
     * Replaced by a fresh insertion-ordered map on every onViewCreated; reading it before that
     * throws.
     */
    lateinit var historyMap: HashMap<String, ArrayList<TransferFileData>>
    /** Date section names shown by the history adapter (filled by TransferHistoryObserver). */
    @JvmField val sections = ArrayList<String>()
    @JvmField var menu: Menu? = null

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    val selectedItems = ArrayList<String>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transfer_history, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this, onCreateOptionsMenu would not be called and the delete action would never
        // appear.
        setHasOptionsMenu(true)

        // Scoped to this fragment, so the same model instance is returned after a configuration
        // change.
        viewModel = ViewModelProvider(this).get(TransferHistoryModel::class.java)

        historyList = this.view?.findViewById(R.id.rv_sharing_history)

        this.historyMap = LinkedHashMap()
        (getCachedView(R.id.rl_loading) as RelativeLayout).visibility = View.VISIBLE
        (getCachedView(R.id.rv_no_history) as RelativeLayout).visibility = View.GONE
        // The load starts before the observer is registered; LiveData still delivers its latest
        // value once the observer becomes active.
        viewModel?.loadLocalHistory(requireContext())

        // viewLifecycleOwner ends the observation with the view, so a recreated view does not add
        // a second live observer.
        viewModel?.dateKeys?.observe(
            viewLifecycleOwner,
            TransferHistoryObserver(this@TransferHistoryFragment)
        )
    }

    /**
     * Requires the host activity to be a BaseShareActivity; any other host makes the cast throw.
     */
    override fun onDelete(historyKey: String) {
        (activity as BaseShareActivity).showConfirmDialog(
            R.string.delete_history,
            R.string.yes,
            R.string.no, object : TransferControl {
                override fun acknowledge() {
                    AppUtils.deleteHistory(context, historyKey)
                    (getCachedView(R.id.rl_loading) as RelativeLayout?)?.visibility =
                        View.VISIBLE
                    // The list stays hidden behind the loading panel until the reload delivers new
                    // data.
                    historyList?.visibility = View.GONE
                    viewModel?.loadLocalHistory(requireContext())
                }

                override fun stop() {
                    // TODO Not yet implemented
                }

            })
    }

    companion object {
        const val START_INDEX = 0
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_history, menu)
        // Kept so the delete item's visibility can be changed after the menu is built.
        this.menu = menu
        // The delete action is visible only while the history has at least one date section.
        menu.findItem(R.id.action_delete)
            ?.let { it.isVisible = sections.size > 0 }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_delete) {
            (activity as BaseShareActivity).showConfirmDialog(
                R.string.clear_all_history,
                R.string.yes,
                R.string.no, object : TransferControl {
                    override fun acknowledge() {
                        requireContext()
                        AppUtils.historyStore().delete()
                        (getCachedView(R.id.rl_loading) as RelativeLayout).visibility = View.VISIBLE
                        historyList?.visibility = View.GONE
                        viewModel?.loadLocalHistory(requireContext())
                    }

                    override fun stop() {
                        // Not Required yet.
                    }

                })
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * If there is no view or the id is not found, the non-local return gives null without caching,
     * so a later call tries the lookup again; only found views are stored.
     */
    fun getCachedView(id: Int): View? =
        viewCache.getOrPut(id) { view?.findViewById(id) ?: return null }
}
