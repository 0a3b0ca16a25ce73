/*
 * Keeps pause state in the private SharedPreferences file "PauseTransferList", where each
 * PauseData entry is stored as Gson JSON under a caller-supplied key. init must run first. Until
 * it does, writes are skipped and reads return a new PauseData.
 */
package app.media.fetch

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evdadex.share.models.PauseData

object PauseTransferStore {
    @JvmField
    var preferences: SharedPreferences? = null
    @JvmField
    val gson: Gson = GsonBuilder().create()

    @JvmStatic
    fun init(context: Context) {
        // Later calls keep the first instance, so the context passed to init again is ignored.
        if (preferences == null) {
            preferences = context.getSharedPreferences("PauseTransferList", Context.MODE_PRIVATE)
        }
    }

    @JvmStatic
    fun setNewEntryFlag(value: Boolean) {
        val prefs = preferences
        if (prefs != null) {
            val editor = prefs.edit()
            editor.putBoolean("NEW_ENTRY", value)
            editor.apply()
        }
    }

    @JvmStatic
    fun getPauseData(key: String): PauseData {
        // A missing key and a stored empty string are treated alike, and both return a default
        // PauseData.
        return if (preferences?.getString(key, "") != null && preferences?.getString(key, "") != "") {
            gson.fromJson(preferences?.getString(key, ""), PauseData::class.java)
        } else {
            PauseData()
        }
    }
}
