package app.dashboard.listeners

import android.content.Context
import androidx.lifecycle.ViewModel
import app.scope.s

class DashboardViewModel: ViewModel() {
    /**
     * Stays null until a caller assigns it.
     */
    var context: Context? = null
    var transferStatus = s<String>()
    var transferMessage = s<String>()
    var transferTitle = s<String>()
}
