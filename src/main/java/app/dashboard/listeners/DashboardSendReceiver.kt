/*
 * Reads the "SharingType" extra of a broadcast, writes a matching mode into DataHelper.intLive,
 * and then opens SendActivity from the dashboard activity this receiver was built with.
 */
package app.dashboard.listeners

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.data.loader.DataHelper
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity
import com.galrifen.elnotia.ui.activities.send.SendActivity

class DashboardSendReceiver(val dashboardActivity: DashboardActivity):BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // "Send" gives 1 and "Resume" gives 0. A null intent, a missing extra or any other text
        // falls to the else branch and gives 2.
        when (intent?.getStringExtra("SharingType")) {
            "Send" -> {
                DataHelper.intLive.value = 1
            }
            "Resume" -> {
                DataHelper.intLive.value = 0
            }
            else -> DataHelper.intLive.value = 2
        }

        // The mode is stored before the launch call, so the value is already set when SendActivity
        // is started.
        dashboardActivity.startActivity(Intent(dashboardActivity, SendActivity::class.java))
    }
}
