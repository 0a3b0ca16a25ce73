package app.sharing.lite.ui.callback

/**
 * The three choices of the sharing-type sheet (BaseShareActivity.showSharingTypeDialog) under the
 * names the main screen gives them: Receive -> startReceive, Phone switch -> openDashboard,
 * Send -> onFinish. An activity can't take the sheet's onStart/onStop itself (they would override
 * its lifecycle methods), so the sheet gets sharingTypeActions().
 */
interface TransferListener {
    fun startReceive()
    fun openDashboard()
    fun onFinish()

    fun sharingTypeActions(): app.transfer.callback.TransferListener = object : app.transfer.callback.TransferListener {
        override fun onStart() = startReceive()
        override fun onStop() = openDashboard()
        override fun onFinish() = this@TransferListener.onFinish()
    }
}
