/*
 * Click handler that resumes a paused transfer as the receiver. It sets the signer's placeholder
 * to the iOS sender value, opens ReceiverShareActivity with isResume and the transfer key, then
 * dismisses the bottom sheet and finishes the host activity.
 */
package app.elnotia.pauselist

import android.app.Activity
import android.content.Intent
import android.view.View
import com.evdadex.share.activity.ReceiverShareActivity

class ReceiverDeviceClickListener(val fragment: PauseListFragment, val key: String,
                                  val dialog: com.google.android.material.bottomsheet.BottomSheetDialog) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The platform is set before the screen starts, as the send screen's chooser does.
        app.transfer.TransferSigner.placeholder = "IOS_SENDER"
        fragment.startActivity(Intent(fragment.context,
            ReceiverShareActivity::class.java).putExtra("isResume", true)
            .putExtra("key", key))
        dialog.dismiss()
        (fragment.context as Activity).finish()
    }
}
