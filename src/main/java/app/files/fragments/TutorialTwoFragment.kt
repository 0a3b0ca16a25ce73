/*
 * Static tutorial page that only inflates fragment_single_tutorial_two. Its clearViews,
 * onDestroyView and onViewCreated overrides add nothing beyond the base calls.
 */
package app.files.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.elnotia.pauselist.BaseFragment
import com.galrifen.elnotia.R

class TutorialTwoFragment : BaseFragment() {
    override fun clearViews() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the view to container.
        return inflater.inflate(R.layout.fragment_single_tutorial_two, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
