/*
 * Base for the sharing fragments: it holds the mode read from DataHelper and a single tracked
 * progress dialog. It also has a view map that onDestroyView clears through the overridable
 * clearViews.
 */
package app.elnotia.pauselist

import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import com.galrifen.elnotia.R
import app.permission.BaseShareActivity
import app.data.loader.DataHelper
import java.util.LinkedHashMap

abstract class BaseFragment : Fragment() {

    var mode = 0
    var isLoading = false

    var progressDialog: Dialog? = null

    // Keeps the current mode when no value has been published yet
    fun loadMode() {
        DataHelper.intLive.value?.let { mode = it }
    }

    /**
     * Requires the host activity to be a BaseShareActivity; any other host makes the cast throw.
     */
    fun openFragment(fragment: Fragment) {
        (activity as BaseShareActivity).showFragmentInSecondContainer(fragment)
    }

    /**
     * Dismisses any earlier dialog first, so only one is tracked; failures while dismissing are
     * swallowed.
     */
    open fun showProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
        }

        try {
            progressDialog = Dialog(requireContext(), R.style.TransDialog)
            progressDialog?.setContentView(R.layout.progress_dialog)
            progressDialog?.setCancelable(false)
            progressDialog?.show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    open fun dismissDialog() {
        try {
            // The isShowing check skips dismissing a dialog that is already closed.
            if (progressDialog != null && progressDialog?.isShowing!!) {
                progressDialog?.dismiss()
            }
        } catch (e: Exception) {
        }

    }

    private var viewMap: MutableMap<Int, View?> = LinkedHashMap()
    open fun clearViews() {
        viewMap.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViews()
    }
}
