/*
 * Click handler that logs an analytics event, puts a fixed app-store link on the clipboard as
 * plain text and confirms with a short toast.
 */
package app.elnotia.pauselist

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import app.resources.AppUtils

class CopyLinkClickListener(val fragment: PauseListFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        AppUtils.logEvent(fragment, "GA_COPY_APPSTORE_LINK")
        // requireContext throws if the fragment is not attached, so this click must arrive while
        // the fragment is on screen.
        val clipboard = fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("Copied Text", "https://apps.apple.com/in/app/example-app/id0000000000")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(fragment.requireContext(), "Link Copied", Toast.LENGTH_SHORT).show()

    }
}
