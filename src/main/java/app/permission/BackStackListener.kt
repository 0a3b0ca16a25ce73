/*
 * Reacts to host back stack changes: it resumes a newly shown container fragment. With an empty
 * container, it asks to cancel the transfer in modes 1 and 2 and otherwise finishes.
 */
package app.permission

import androidx.fragment.app.FragmentManager
import app.elnotia.pauselist.BaseFragment
import com.galrifen.elnotia.R

/**
 * Listener that tracks back stack changes.
 */
internal class BackStackListener(
    private val host: BaseShareActivity
) : FragmentManager.OnBackStackChangedListener {
    override fun onBackStackChanged() {
        val fm = host.supportFragmentManager
        if (fm.findFragmentById(R.id.container) != null) {
            val fragment = fm.findFragmentById(R.id.container) as BaseFragment
            // Resume only fragment only if they are not current same
            if (host.pendingText != fragment.javaClass.simpleName) {
                host.pendingText = fragment.javaClass.simpleName
                fragment.onResume()
            }
        } else if (host.mode == 1 ||
            host.mode == 2) {
            host.confirmCancelTransfer(host, true)
        } else {
            host.finish()
        }
    }
}
