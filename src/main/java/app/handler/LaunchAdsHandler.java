/*
 * After dismissal, waits 4000 ms and then decides whether to show the launch full-screen ad
 * through AdManager. It first compares Defaults.startIndex with each count in
 * RemoteConfig.launchConfigs, and otherwise shows the ad when startIndex is a multiple of
 * RemoteConfig.announcementUrl. Both rules read state that EngineHandler.initServices sets.
 */
package app.handler;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import app.callbacks.DismissListener;
import app.callbacks.NavigationListener;
import app.billing2.LaunchConfig;
import app.billing2.Defaults;
import app.billing2.RemoteConfig;
import app.ads3.FeedbackDialog;

import java.util.ArrayList;

public class LaunchAdsHandler implements DismissListener {
    public final AdManager fullAdsHandler;
    public final NavigationListener listener;
    public final Activity activity;

    @Override
    public void onDismiss() {
        // new Handler() binds to the current thread's Looper, so onDismiss must be called on a
        // thread that has one, such as the main thread.
        new Handler().postDelayed( new Runnable() {
            @Override
            public void run() {
                Log.d("DataHubHandler", "NewEngine showFullAdsOnLaunch Test DataHubHandler old hjhjhjhjh111");
                try {
                    System.out.println( "cacheHandle >>1 " + Defaults.startIndex );
                    ArrayList<LaunchConfig> launchConfigs = RemoteConfig.launchConfigs;
                    if( launchConfigs != null && launchConfigs.size() > 0 ) {
                        for( int i = 0; i < RemoteConfig.launchConfigs.size(); i++ ) {
                            int launchAdsCount = FeedbackDialog.toInt( RemoteConfig.launchConfigs.get( i ).fullUrl );
                            System.out.println( "cacheHandle >>2 launchCount = " + Defaults.startIndex + " | launchAdsCount = " + launchAdsCount );
                            if( Defaults.startIndex == launchAdsCount ) {
                                System.out.println( "cacheHandle >>3 " + launchAdsCount );
                                fullAdsHandler.showLaunchFullAds( activity, listener );
                                // Returning here stops a second show when the frequency rule would
                                // also match. For example, with startIndex 5 the "5" entry matches
                                // and the ad is shown once. With startIndex 4 no entry matches,
                                // and the frequency "1" gives 4 % 1 == 0, so the ad is shown.
                                return;
                            }
                        }
                    }
                    System.out.println( "cacheHandle >>4 " + RemoteConfig.announcementUrl );
                    String frequency = RemoteConfig.announcementUrl;
                    // otherwise show on every n-th launch
                    if( frequency != null && !frequency.equalsIgnoreCase( "" ) && Defaults.startIndex % FeedbackDialog.toInt( RemoteConfig.announcementUrl ) == 0 ) {
                        System.out.println( "cacheHandle >>5 " + RemoteConfig.announcementUrl );
                        fullAdsHandler.showLaunchFullAds( activity, listener );
                    }
                }
                catch( Exception e ) {
                    System.out.println( "cacheHandle excep " );
                }
            }
        }, 4000 );
    }

    public LaunchAdsHandler( AdManager fullAdsHandler, Activity activity, NavigationListener listener ) {
        this.fullAdsHandler = fullAdsHandler;
        this.activity = activity;
        this.listener = listener;
    }
}
