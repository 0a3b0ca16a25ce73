/*
 * Holds an optional Context and three MutableLiveData strings for a transfer's status, message and
 * title, so they can be observed.
 */
package app.dashboard.listeners

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class DashboardViewModel: ViewModel() {
    var context: Context? = null
    var transferStatus = MutableLiveData<String>()
    var transferMessage = MutableLiveData<String>()
    var transferTitle = MutableLiveData<String>()
}
