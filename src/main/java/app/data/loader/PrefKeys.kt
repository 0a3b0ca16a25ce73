/*
 * Holds the lateinit SharedPreferences, assigned before use, and three key/default pairs, each
 * defaulting to false.
 */
package app.data.loader

import android.content.SharedPreferences

object PrefKeys {
    lateinit var prefs: SharedPreferences

    val permissionPageNew = Pair("isPermissionPageNew", false)
    val poleShareInstalledNew = Pair("isPoleShareInstalledNew", false)
    val newFeatureAlert = Pair("isNewFeatureAlert", false)

}
