/*
 * Acknowledging sends the owner's sharing interrupt for the given context, passing true, and only
 * then finishes the owner; stopping is ignored.
 */
package app.permission

import android.content.Context
import app.transfer.callback2.TransferControl

/**
 * Callback that sends a sharing interrupt before finishing.
 */
internal class FinishAfterRestartCallback(
    private val owner: BaseShareActivity,
    private val context: Context
) : TransferControl {
    override fun stop() {}
    override fun acknowledge() {
        owner.sendSharingInterrupt(context, true)
        owner.finish()
    }
}
