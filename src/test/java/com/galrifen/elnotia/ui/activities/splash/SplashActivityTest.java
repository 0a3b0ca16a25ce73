/*
 * Robolectric tests of the splash flow. On a first run, "Let's go" moves on only once the terms
 * box is ticked, and it opens the launch-ad gate (TransLaunchFullAdsActivity), which then opens
 * the dashboard. A later run shows no terms and moves on by a timer. Fixed looper idles let the
 * posted timers fire. acceptTermsOnFirstRun is public and static so other test classes can put the
 * app in the later-run state, relying on the preferences the first splash writes.
 */
package com.galrifen.elnotia.ui.activities.splash;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.galrifen.elnotia.R;
import com.galrifen.elnotia.engine.TransLaunchFullAdsActivity;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.billing2.Defaults;
import app.billing2.RemoteConfig;
import app.prefs.SplashPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs before every test. MODE_IGNORED for all-files access makes the app see that permission
     * as not granted.
     */
    @Before
    public void phone() {
        // as on a phone: shared storage, and all-files access not granted yet
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    @Test
    public void firstRunAcceptsTermsThenGoesThroughLaunchGateToDashboard() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CheckBox terms = splash.findViewById(R.id.cb_selection);
        Button letsGo = splash.findViewById(R.id.btn_lets_go);
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals("Let's go", letsGo.getText().toString());
        assertTrue(letsGo.isShown());

        // Pressing without the tick only shows a toast, and the 15-second idle shows no timer
        // moves a first run on. isSplashShown reads true until the terms are accepted and false
        // afterwards, as the two asserts show.
        letsGo.performClick();
        assertEquals("Please accept Privacy Policy & Terms of Service", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // no timer moves a first run on
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(new SplashPrefs(splash).isSplashShown());

        terms.setChecked(true);
        letsGo.performClick();
        Intent gate = shadowOf(splash).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), gate.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(new SplashPrefs(splash).isSplashShown());

        // The gate is built from the exact intent the splash sent, so its extras arrive. After one
        // idle it opens the dashboard.
        TransLaunchFullAdsActivity launch = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, gate).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dashboard = shadowOf(launch).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        assertNotNull(home.getWindow().getDecorView());
        assertFalse(home.isFinishing());
    }

    /** An earlier first run on this phone: the terms were accepted with "Let's go". */
    public static void acceptTermsOnFirstRun() {
        // Builds a fresh splash, ticks the terms and presses the button. It then takes started
        // intents off the queue and idles 15 seconds so nothing from this run leaks into the
        // caller's checks. The second getNextStartedActivity drains anything started while idling.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((CheckBox) first.findViewById(R.id.cb_selection)).setChecked(true);
        first.findViewById(R.id.btn_lets_go).performClick();
        shadowOf(first).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        shadowOf(first).getNextStartedActivity();
    }

    /** A later run shows no terms and goes on by itself, once, however many timers run out. */
    @Test
    public void laterRunGoesOnByItselfExactlyOnce() {
        // After the earlier accepted run, the new splash hides the button and opens nothing until
        // its timer fires.
        acceptTermsOnFirstRun();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(splash.findViewById(R.id.btn_lets_go).isShown());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Two seconds of idle are enough for the timer. The gate intent carries full_ads_type
        // "Launch", and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent gate = shadowOf(splash).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("Launch", gate.getStringExtra("full_ads_type"));
        assertTrue(splash.isFinishing());
        // The null check after 15 more seconds proves the remaining timers never start a second
        // gate.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15)); // launch-ad check and splash timeout
        assertNull(shadowOf(splash).getNextStartedActivity());

        // a repeat value of 0 in the config shows no ad: the gate still opens the dashboard
        RemoteConfig.announcementUrl = "0";
        TransLaunchFullAdsActivity launchGate = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, gate).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DashboardActivity.class.getName(), shadowOf(launchGate).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each launch counts itself; on the launches the config names (3, 5, 7, 9) and on every other one
     * (repeat value 1) the launch-ad step runs, and with no ad to show the gate opens the dashboard once.
     */
    @Test
    public void launchCountGoesUpAndEveryCountReachesTheDashboardOnce() {
        // The accept run counts as launch 1, so the loop's splashes are launches 2, 3 and 4.
        acceptTermsOnFirstRun(); // launch 1
        for (int launch = 2; launch <= 4; launch++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Defaults.startIndex equals the launch number, while the stored "_applaunch_count_3"
            // string is one ahead. For example, on launch 2 the preference holds "3".
            assertEquals(launch, Defaults.startIndex);
            assertEquals(String.valueOf(launch + 1), PreferenceManager.getDefaultSharedPreferences(splash)
                    .getString("_applaunch_count_3", null));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent gate = shadowOf(splash).getNextStartedActivity();
            TransLaunchFullAdsActivity launchGate = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, gate).setup().get();
            // The long idle lets the gate's ad check and timeouts finish. The null check then
            // proves the dashboard was opened once, and the gate finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Intent home = shadowOf(launchGate).getNextStartedActivity();
            assertEquals(DashboardActivity.class.getName(), home.getComponent().getClassName());
            assertNull(shadowOf(launchGate).getNextStartedActivity());
            assertTrue(launchGate.isFinishing());
        }
    }
}
