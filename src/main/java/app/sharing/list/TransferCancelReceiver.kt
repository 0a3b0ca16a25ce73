/*
 * Handles transfer-control broadcasts for a SendActivity, choosing one branch from the
 * "Transfer_Cancel" text or, if no text matches, from the "isResumed" flag. The cancel branches
 * log an event, show a dialog with a FinishAfterReloadCallback unless the activity is in selection
 * mode, and stop the activity's timer. A disconnect always shows its dialog with a
 * FinishAfterRestartCallback. The resume/pause branch restarts or cancels the estimate timer and
 * updates the pause buttons.
 */
package app.sharing.list

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.permission.FinishAfterReloadCallback
import app.permission.FinishAfterRestartCallback
import app.permission.NoOpCallback
import app.resources.AppUtils
import com.galrifen.elnotia.R
import com.galrifen.elnotia.ui.activities.send.SendActivity

class TransferCancelReceiver(val sendActivity:SendActivity):BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The message names this device's role: "Sender" means the receiving peer ended the
        // transfer, "Receiver" that the sending peer did. Checks run in order, so a message
        // containing both takes the sender branch.
        val message = intent?.getStringExtra("Transfer_Cancel")
        // This is null only when the intent is null. A missing "isResumed" extra gives false, so a
        // non-null intent whose text matches no message is handled as a pause.
        val isActive = intent?.getBooleanExtra("isResumed",false)
        if(message?.contains("Sender") == true){
            if(!sendActivity.isSelectionMode){
                AppUtils.logEvent(sendActivity, "Transfer_Cancel_By_User")
                sendActivity.showMessageDialog(R.string.canceled_receiver_msg, R.string.Ok, FinishAfterReloadCallback(sendActivity, sendActivity))
                sendActivity.timer?.cancel()
            }

        }else if(message?.contains("Receiver")==true){
            if(!sendActivity.isSelectionMode){
                AppUtils.logEvent(sendActivity, "Transfer_Cancel_By_User")
                sendActivity.showMessageDialog(R.string.canceled_sender_msg, R.string.Ok, FinishAfterReloadCallback(sendActivity, sendActivity))
            }
            // Unlike the Sender branch, the timer is cancelled here even in selection mode.
            sendActivity.timer?.cancel()
        }else if(message?.contains("Device_Disconnected")==true){
            // A disconnect shows its dialog even in selection mode.
            AppUtils.logEvent(sendActivity, "Device_Disconnected")
            sendActivity.showMessageDialog(R.string.device_got_disconnected, R.string.Ok, FinishAfterRestartCallback(sendActivity, sendActivity))
            sendActivity.timer?.cancel()
        } else if(isActive!=null){
            if (isActive) {
                sendActivity.startEstimateTimer()
                AppUtils.logEvent(sendActivity, "Sharing_Resume")
            } else {
                sendActivity.timer?.cancel()
                AppUtils.logEvent(sendActivity, "Sharing_Paused")
            }
            // A running peer shows the pause label, as ConfigFlags.enabled does on the sending side.
            sendActivity.updatePauseButtons(isActive)
            // In mode 2 this dialog appears only while the activity's isActive is false. The flag
            // is set before the dialog is shown, so later broadcasts skip it until something
            // resets the flag.
            if (sendActivity.mode == 2 && !sendActivity.isActive) {
                sendActivity.isActive = true
                sendActivity.showMessageDialog(R.string.sender_pause_transfer, R.string.Ok, NoOpCallback())
            }
        }

    }

}
