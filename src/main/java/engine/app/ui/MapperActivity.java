/*
 * Routes a launch carrying "click_type" and "click_value" intent extras to the right screen, then
 * closes itself. onCreate reads the splash and dashboard class names from default shared
 * preferences and checks both extras. A "url" type, and a fixed set of deeplink values, are passed
 * on to the splash screen unchanged. "_splash_launch" opens the splash screen plainly, and
 * "gcm_applaunch" sets up engine and ad services before opening the dashboard. Every path ends in
 * finish(), and the transparent window background is set before any routing starts.
 */
package engine.app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;
import com.galrifen.elnotia.ui.activities.splash.SplashActivity;

import app.handler.AdManager;
import app.handler.EmptyEngineListener;
import app.handler.EmptyLaunchListener;
import app.handler.EngineHandler;
import app.resources.AppUtils;

public class MapperActivity extends Activity {

    /**
     * Class names come from the preference keys "SplashName" and "DashboardName", falling back to
     * the bundled SplashActivity and DashboardActivity names when a key is absent.
     */
    public String splashActivityName, dashboardActivityName;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        preferences.edit();

        splashActivityName = preferences.getString("SplashName", SplashActivity.class.getName());
        dashboardActivityName = preferences.getString("DashboardName", DashboardActivity.class.getName());

        Intent intent = getIntent();

        String action = intent.getStringExtra("click_type");
        String action_value = intent.getStringExtra("click_value");
        System.out.println("0643 key value "+action_value);
        // If either extra is missing, control reaches the outer else and the activity only
        // finishes. This check also keeps the string switch below from receiving a null.
        if (action != null && action_value != null) {
            if (action.equalsIgnoreCase("url")) {
                launchSplashWithClick(action, action_value);
            } else if (action.equalsIgnoreCase("deeplink")) {
                // Matching here is case-sensitive, unlike the equalsIgnoreCase test on the type,
                // so "History" falls to default and opens nothing.
                switch (action_value) {
                    case "dashboard_history":
                    case "history":
                    case "send_files":
                    case "received_files":
                    case "DL_Permission_CDO":
                    case "tools_app_recovery":
                    case "dashboard_images":
                    case "paused_list":
                    case "dashboard_docs":
                    case "dashboard_videos":
                    case "gcm_force_appUpdate":
                    case "gcm_moreapp":
                    case "gcm_rateapp":
                    case "gcm_removeads":
                    case "gcm_shareapp":
                    case "gcm_feedback":
                    case "dashboard_audios":
                    case "appsetting":
                    // These values are not acted on here; launchSplashWithClick hands both extras
                    // to the splash screen as they arrived.
                    case "tools_delete_photo_recovery": {
                         launchSplashWithClick(action, action_value);
                        break;
                    }
                    case "_splash_launch": {
                        if(splashActivityName != null) {
                            Intent i = new Intent();
                            i.setClassName(this, splashActivityName);
                            // NEW_TASK together with CLEAR_TASK replaces the existing task, so
                            // back from the splash screen does not return to earlier screens.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                        break;
                    }
                    case "gcm_applaunch": {
                        if(dashboardActivityName != null) {
                            // This path opens the dashboard without the splash screen, so engine
                            // services are initialized first, then the AdManager singleton, and a
                            // NOTIFICATION_LAUNCH event is logged before the dashboard starts.
                            AdManager adManager = AdManager.getInstance();
                            new EngineHandler(this).initServices(new EmptyLaunchListener(adManager));
                            adManager.init(this, new EmptyEngineListener(adManager));
                            AppUtils.logEvent(this, "NOTIFICATION_LAUNCH");
                            Intent i = new Intent();
                            i.setClassName(this, dashboardActivityName);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        finish();
                        break;
                    }
                    // Any unlisted deeplink value opens nothing and only closes this activity.
                    default: {
                        finish();
                    }
                }
            } else {
                 finish();
            }
        } else {
             finish();
        }

    }

    /**
     * Re-sends the type and value as the same extra keys in a fresh task. finish() runs even if
     * the name is null or the class can't be found, where the exception is only printed.
     */
    public final void launchSplashWithClick(String action, String action_value) {
       if(splashActivityName != null) {
           Intent i = new Intent();
           i.setClassName(this, splashActivityName);
           i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
           i.putExtra("click_type",action);
           i.putExtra("click_value",action_value);
           try{
               startActivity(i);
           } catch (ActivityNotFoundException e) {
               e.printStackTrace();
           }
       }
       finish();
    }
}
