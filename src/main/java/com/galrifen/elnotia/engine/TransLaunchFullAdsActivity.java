/*
 * Decides whether a full-screen ad is shown on the way to the dashboard. If the intent has no
 * full_ads_type, or AdsManager is null, onCreate restarts SplashActivity. When
 * RemoteConfig.isPremium is true, when there is no network, or when the type is not Launch, it
 * goes straight to finishOrNavigate. For Launch it first matches Defaults.startIndex against
 * RemoteConfig.launchConfigs, then against the repeat value in RemoteConfig.announcementUrl. It
 * then either shows the ad with a LaunchCallback or calls that callback directly. The callback and
 * finishOrNavigate both reach DashboardActivity through launchActivity.
 */
package com.galrifen.elnotia.engine;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;
import com.galrifen.elnotia.ui.activities.splash.SplashActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.billing2.Defaults;
import app.billing2.LaunchConfig;
import app.billing2.RemoteConfig;
import app.callbacks.MarkerInterface;
import app.ads3.FeedbackDialog;
import app.handler.AdManager;
import app.config.AdsManager;

import java.io.PrintStream;
import java.util.ArrayList;

public class TransLaunchFullAdsActivity extends AppCompatActivity {
    /** Told when the launch-ad step is over (ad closed, or no ad due). */
    public interface LaunchCallback extends MarkerInterface {
        void onComplete();
    }

    public static final int DEFAULT_INDEX = 0;
    public AdsManager adsManager;
    /**
     * Stays null unless the intent carries full_ads_type, and a null value sends onCreate back to
     * SplashActivity.
     */
    public String fullAdsType = null;

    @Override
    public void onBackPressed() {
        // Back leaves the same way as a skipped ad: it opens the dashboard for Launch and
        // otherwise only finishes.
        finishOrNavigate();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.trans_full_ads_activity);
        this.adsManager = AdsManager.getInstance();
        Intent intent = getIntent();
        int index = 0;
        // Only full_ads_type is kept here. The other extras read are discarded, and launchActivity
        // rereads click_type and click_value from the intent later.
        if (intent != null && this.adsManager != null) {
            intent.getStringExtra("click_type");
            intent.getStringExtra("click_value");
            this.adsManager.getClass();
            this.fullAdsType = intent.getStringExtra("full_ads_type");
            if (this.fullAdsType != null) {
                this.adsManager.getClass();
                if (this.fullAdsType.equalsIgnoreCase("navigation")) {
                    this.adsManager.getClass();
                    intent.getStringExtra("activity_after_fullads");
                    this.adsManager.getClass();
                    intent.getBooleanExtra("is_Force", false);
                }
            }
        }
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // This one check covers a null intent, a null AdsManager and a missing full_ads_type
        // alike.
        if (this.fullAdsType == null || this.adsManager == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        if (!RemoteConfig.isPremium(this) && FeedbackDialog.isNetworkAvailable(this)) {
            this.adsManager.getClass();
            // Only the "Launch" type is handled below. Any other type goes to finishOrNavigate and
            // returns.
            if (this.fullAdsType.equalsIgnoreCase("Launch")) {
                AdManager instance = AdManager.getInstance();
                // Used both when an ad is shown and when none is due, so either path ends in
                // launchActivity(DashboardActivity) followed by finish.
                LaunchCallback markerInterface = new LaunchCallback() {
                    @Override
                    public void onComplete() {
                        launchActivity(DashboardActivity.class);
                        finish();
                    }
                };
                instance.getClass();
                PrintStream printStream = System.out;
                printStream.println("handle launch trans prompt full ads  " + Defaults.startIndex + " " + RemoteConfig.announcementUrl);
                // Records this class name under the TransLaunch key; commit() writes synchronously
                // before any ad is requested.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("TransLaunch", getClass().getName()).commit();
                // Show the full ads when the current launch count matches one of the configured entries
                ArrayList<LaunchConfig> launchConfigs = RemoteConfig.launchConfigs;
                if (launchConfigs != null && launchConfigs.size() > 0) {
                    // Example: with startIndex 3 and entries whose fullUrl values parse to 1, 3
                    // and 5, the loop matches the second entry and shows the ad. A match returns
                    // at once, so the repeat check below never runs.
                    while (index < RemoteConfig.launchConfigs.size()) {
                        int launchIndex = FeedbackDialog.toInt(RemoteConfig.launchConfigs.get(index).fullUrl);
                        PrintStream printStream2 = System.out;
                        printStream2.println("handle launch trans fullads  " + Defaults.startIndex + " " + launchIndex);
                        if (Defaults.startIndex == launchIndex) {
                            System.out.println("handle launch trans fullads non repeat..");
                            instance.showLaunchFullAds(this, markerInterface);
                            return;
                        }
                        index++;
                    }
                }
                System.out.println("handle launch trans prompt repease " + Defaults.startIndex + " " + RemoteConfig.announcementUrl);
                // Otherwise show them when the launch count is a multiple of the configured repeat value
                String announcementUrl = RemoteConfig.announcementUrl;
                // The toInt == 0 test comes before the modulo, so the modulo never divides by
                // zero. Example: a repeat value of 4 shows the ad at startIndex 4, 8 and 12. At 6
                // (6 % 4 = 2), or with a null or empty value, the callback runs at once and the
                // dashboard opens without an ad.
                if (announcementUrl == null || announcementUrl.equalsIgnoreCase("") || FeedbackDialog.toInt(RemoteConfig.announcementUrl) == 0 || Defaults.startIndex % FeedbackDialog.toInt(RemoteConfig.announcementUrl) != 0) {
                    markerInterface.onComplete();
                    return;
                }
                System.out.println("handle launch trans fullads repeat..");
                instance.showLaunchFullAds(this, markerInterface);
                return;
            }
            finishOrNavigate();
            return;
        }
        finishOrNavigate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("TransLaunchFullAdsActivityOn Destroy called");
    }

    /**
     * Only the Launch type opens DashboardActivity before finishing; any other type, or a null
     * one, only finishes.
     */
    public final void finishOrNavigate() {
        if (this.fullAdsType != null) {
            this.adsManager.getClass();
            if (this.fullAdsType.equalsIgnoreCase("Launch")) {
                launchActivity(DashboardActivity.class);
            }
        }
        finish();
    }

    /**
     * click_type and click_value are forwarded, with full_ads_type set to Launch, only when both
     * extras are present; otherwise cls starts with a plain intent. Any exception from starting it
     * is caught and ignored, so callers still go on to finish().
     */
    public final void launchActivity(Class<?> cls) {
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra("click_type");
        String stringExtra2 = intent.getStringExtra("click_value");
        try {
            if (stringExtra != null && stringExtra2 != null) {
                Intent launchIntent = new Intent(this, cls).putExtra("click_type", stringExtra).putExtra("click_value", stringExtra2);
                AdsManager instance = AdsManager.getInstance();
                instance.getClass();
                AdsManager instance2 = AdsManager.getInstance();
                instance2.getClass();
                startActivity(launchIntent.putExtra("full_ads_type", "Launch"));
            } else {
                startActivity(new Intent(this, cls));
            }
        } catch (Exception e) {
        }
    }
}
