/*
 * Click handler for the sending side of a paused transfer. It sets the signer's placeholder to the
 * Android sender value, starts SenderDeviceActivity with isResume and the key, dismisses the
 * bottom sheet and finishes the host activity.
 */
package app.elnotia.pauselist

import android.app.Activity
import android.content.Intent
import android.view.View
import com.evdadex.share.activity.SenderDeviceActivity

class SenderDeviceClickListener(val fragment: PauseListFragment, val key: String,
                                val dialog: com.google.android.material.bottomsheet.BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The platform is set before the screen starts, as the send screen's chooser does.
        app.transfer.TransferSigner.placeholder = "ANDROID_SENDER"
        fragment.startActivity(Intent(fragment.context,
            SenderDeviceActivity::class.java).putExtra("isResume", true)
            .putExtra("key", key))
        dialog.dismiss()
        (fragment.context as Activity).finish()
    }
}
