/*
 * Both TransferControl methods are empty, so stopping or acknowledging has no effect.
 */
package app.permission

import app.transfer.callback2.TransferControl

/**
 * No-op callback.
 */
internal class NoOpCallback : TransferControl {
    override fun stop() {}
    override fun acknowledge() {}
}
