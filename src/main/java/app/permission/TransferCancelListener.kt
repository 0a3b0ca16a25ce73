/*
 * Adapts TransferControl for confirmCancelTransfer: acknowledge() either broadcasts a cancel
 * interrupt and finishes the activity when shouldCancel is true, or starts FetchLauncher's fetch.
 */
package app.permission

import android.content.Context

import app.data.loader.FetchLauncher
import app.transfer.callback2.TransferControl

class TransferCancelListener(private val shouldCancel : Boolean, private val activity : BaseShareActivity, private val context : Context) : TransferControl {
    override fun stop() {}
    override fun acknowledge() {
        if (shouldCancel) {
            activity.sendSharingInterrupt(context, true); activity.finish()
        } else FetchLauncher.startFetch()
    }
}
