package app.permission

import app.transfer.callback2.TransferControl

/**
 * Wrapper callback that handles null delegates gracefully.
 */
internal class NullSafeCallbackWrapper(
    private val delegate: TransferControl?
) : TransferControl {
    /**
     * A null delegate makes both calls no-ops instead of throwing.
     */
    override fun stop() {
        delegate?.stop()
    }

    override fun acknowledge() {
        delegate?.acknowledge()
    }
}
