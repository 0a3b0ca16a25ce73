package app.permission

import android.app.role.RoleManager
import android.content.Intent
import android.os.Build
import android.provider.Telephony
import app.transfer.callback2.TransferControl
import com.galrifen.elnotia.ui.activities.ReceivedFilesActivity

/**
 * Callback for requesting Default SMS Role.
 */
internal class DefaultSmsRoleCallback(
    private val activity: ReceivedFilesActivity
) : TransferControl {
    override fun stop() {}
    override fun acknowledge() {
        // The role is requested only when another app holds it. If no default is reported or this
        // app already holds it, the import starts directly.
        if (Telephony.Sms.getDefaultSmsPackage(activity) != null &&
            Telephony.Sms.getDefaultSmsPackage(activity) != activity.packageName) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //At SDK ver. >= 29 use RoleManager for requesting the user to run your app as the SMS role.
                val roleManager = activity.getSystemService(RoleManager::class.java)
                // If the role is already held, nothing happens on this path.
                if (!roleManager!!.isRoleHeld(RoleManager.ROLE_SMS)) {
                    val roleRequestIntent =
                        roleManager.createRequestRoleIntent(RoleManager.ROLE_SMS)
                    // The user's answer arrives in onActivityResult with request code 101.
                    activity?.startActivityForResult(roleRequestIntent, 101)
                }
            } else {
                //At SDK ver. < 29 use ACTION_CHANGE_DEFAULT Intent for requesting the user to run your app as the SMS role.
                val intent = Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, activity.packageName)
                activity.startActivityForResult(intent, 101)
            }
        } else {
            activity.showProgressDialog()
            // Without a pendingFilePath the dialog is shown but no load starts.
            activity.pendingFilePath?.let { activity.loadSms(it, activity.pendingImportIndex) }
        }
    }
}
