/*
 * On acknowledgement, clears the FetchData flags and then finishes the owner activity; stop does
 * nothing.
 */
package app.permission

import app.data.loader.FetchData
import app.transfer.callback2.TransferControl

/**
 * Callback that resets FetchData before finishing.
 */
internal class FinishAfterActionCallback(
    private val owner: BaseShareActivity
) : TransferControl {
    override fun stop() {}
    override fun acknowledge() {
        FetchData.resetFlags()
        owner.finish()
    }
}
