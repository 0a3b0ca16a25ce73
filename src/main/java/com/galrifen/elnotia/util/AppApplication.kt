/*
 * Runs SavesRestoringPortable.DoSmth, then the base MainApplication setup, then hands a shared
 * preferences handle to PrefKeys. It then moves every entry of an older preferences store into
 * AppUtils' transfer history and starts the Adjust SDK. The nested callback class forwards
 * activity resumes and pauses to Adjust, and it is registered only after Adjust.onCreate has been
 * called.
 */
package com.galrifen.elnotia.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.core.MainApplication
import app.data.loader.PrefKeys
import app.resources.AppUtils
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.google.gson.Gson
import com.savegame.SavesRestoringPortable
import com.evdadex.share.models.TransferDataHistory

class AppApplication : MainApplication() {
    override fun onCreate() {
        // Runs before super.onCreate, so it comes ahead of any setup MainApplication performs.
        SavesRestoringPortable.DoSmth(this)
        super.onCreate()
        // PrefKeys.prefs is a shared static slot, so code that reads it depends on this assignment
        // having already run.
        PrefKeys.prefs = applicationContext.getSharedPreferences("PhoneSwitch", MODE_PRIVATE)


        val mSharedPreferenceLubanModel =
            getSharedPreferences("prefs_local_share_transfer", MODE_PRIVATE)
        val storedSet = mSharedPreferenceLubanModel.all

        // Move transfer histories stored in the old preferences, then clear them
        if (storedSet != null) {
            for (value in storedSet.values) {
                // Each stored value is expected to be a TransferDataHistory serialised as a JSON
                // string. The cast and the parse sit outside the try, so only a failure inside
                // saveTransferHistory is caught and skipped for that entry.
                val transferDataHistory =
                    Gson().fromJson(value as String, TransferDataHistory::class.java)
                try {
                    AppUtils.saveTransferHistory(this, transferDataHistory, transferDataHistory.lastTransferDate)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // The old store is cleared even when some entries failed to save, so each old entry
            // gets exactly one migration attempt.
            val mLubanSPEditor = getSharedPreferences("prefs_local_share_transfer", MODE_PRIVATE).edit()
            mLubanSPEditor.clear()
            mLubanSPEditor.apply()
        }


        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", environment)
        Adjust.onCreate(config)
        // Resume and pause forwarding only covers activity transitions that happen after this
        // registration.
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())
    }

    class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        // The remaining callbacks need no handling
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
