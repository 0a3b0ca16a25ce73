/*
 * When the native ad reports failure, hides the row's ad area and shows its more-app block
 * instead.
 */
package app.sharing.adapter

import android.view.View
import app.callbacks.PaymentCallback

internal class AdListenerImpl(private val holder: DashboardAdapter.DashboardHolder) : PaymentCallback {
    override fun onSuccess() {
    }

    override fun onFailure() {
        holder.nativeAdsHolder.visibility = View.GONE
        holder.rl_more_app.visibility = View.VISIBLE
    }
}
