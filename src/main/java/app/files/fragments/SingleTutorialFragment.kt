/*
 * Shows a fixed tutorial page by inflating one layout; it holds a view cache keyed by id that
 * clearViews empties.
 */
package app.files.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.elnotia.pauselist.BaseFragment
import com.galrifen.elnotia.R

class SingleTutorialFragment : BaseFragment() {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_single_tutorial_one, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    override fun clearViews() {
        viewCache.clear()
    }

    /**
     * The cache is emptied after the base teardown so no cached view outlives the destroyed
     * layout.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
