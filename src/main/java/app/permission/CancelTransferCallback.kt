package app.permission

import android.content.Context
import android.os.Bundle
import app.transfer.TransferManager
import app.transfer.callback2.TransferControl

/**
 * Callback that sends a sharing interrupt and a transfer-canceled message before finishing.
 */
internal class CancelTransferCallback(
    private val owner: BaseShareActivity,
    private val context: Context
) : TransferControl {
    override fun stop() {}
    override fun acknowledge() {
        owner.sendSharingInterrupt(context, true)
        // appContext must be set before reading instance; the !! throws if instance is still null.
        TransferManager.appContext = context
        val manager = TransferManager.instance!!
        val bundle = Bundle().apply {
            putString("TYPE", "FILE_TRANSFER_CANCELED")
        }
        // With no sender service or session the cancel message is dropped, but finish() still runs.
        manager.mSenderService?.session?.sendToClient(bundle)
        owner.finish()
    }
}
