/*
 * Robolectric tests of notification click routing. MapperActivity reads the click_type and
 * click_value extras, opens at most one screen and finishes. The splash and the launch gate pass
 * those extras on to the dashboard, which opens the screen that click_value names. Before each
 * test the phone setup runs and SplashActivityTest.acceptTermsOnFirstRun fakes an earlier first
 * run, so the splash moves on by its timer.
 */
package engine.app.ui;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdadex.share.activity.ReceiverShareActivity;
import com.galrifen.elnotia.engine.TransLaunchFullAdsActivity;
import com.galrifen.elnotia.ui.activities.NotificationActivity;
import com.galrifen.elnotia.ui.activities.TransferHistoryActivity;
import com.galrifen.elnotia.ui.activities.dashboard.DashboardActivity;
import com.galrifen.elnotia.ui.activities.send.SendActivity;
import com.galrifen.elnotia.ui.activities.splash.SplashActivity;
import com.galrifen.elnotia.ui.activities.splash.SplashActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A notification click (click_type / click_value) reaches the splash or the dashboard, and the dashboard acts on it. */
@RunWith(RobolectricTestRunner.class)
public class MapperActivityTest {

    @Before
    public void laterRunOnAPhone() {
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // Without the earlier accepted run, the splash would wait on the terms and the 2-second
        // idle would start nothing.
        SplashActivityTest.acceptTermsOnFirstRun();
    }

    /**
     * Builds a mapper intent carrying both extras.
     */
    private static Intent click(String type, String value) {
        return new Intent(RuntimeEnvironment.getApplication(), MapperActivity.class)
                .putExtra("click_type", type).putExtra("click_value", value);
    }

    /** Starts the mapper and returns the one screen it opened (null if none); the mapper always closes. */
    private static Intent route(Intent click) {
        // Taking the first intent and then asserting null proves no second screen was opened. The
        // result is null when nothing opened.
        MapperActivity mapper = Robolectric.buildActivity(MapperActivity.class, click).setup().get();
        assertTrue(mapper.isFinishing());
        Intent next = shadowOf(mapper).getNextStartedActivity();
        assertNull(shadowOf(mapper).getNextStartedActivity());
        return next;
    }

    @Test
    public void pausedListClickGoesThroughSplashAndGateToTheNotificationScreen() {
        Intent toSplash = route(click("deeplink", "paused_list"));
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        // Two seconds of idle let the splash timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent gate = shadowOf(splash).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), gate.getComponent().getClassName());
        TransLaunchFullAdsActivity launch = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, gate).setup().get();
        // The gate is read without idling, so on this path it starts the dashboard during its
        // setup.
        Intent toHome = shadowOf(launch).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), toHome.getComponent().getClassName());
        // click_value survives the trip through splash and gate.
        assertEquals("paused_list", toHome.getStringExtra("click_value"));

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, toHome).setup().get();
        assertEquals(NotificationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapperRoutesEachClickType() {
        // A url click goes to the splash with both extras unchanged, and a history deeplink does
        // the same.
        Intent url = route(click("url", "https://www.vendor.example/"));
        assertEquals(SplashActivity.class.getName(), url.getComponent().getClassName());
        assertEquals("url", url.getStringExtra("click_type"));
        assertEquals("https://www.vendor.example/", url.getStringExtra("click_value"));

        Intent history = route(click("deeplink", "history"));
        assertEquals(SplashActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("history", history.getStringExtra("click_value"));

        // "_splash_launch" reaches the splash without click_type, while "gcm_applaunch" skips the
        // splash and opens the dashboard.
        Intent plain = route(click("deeplink", "_splash_launch"));
        assertEquals(SplashActivity.class.getName(), plain.getComponent().getClassName());
        assertFalse(plain.hasExtra("click_type"));

        Intent appLaunch = route(click("deeplink", "gcm_applaunch"));
        assertEquals(DashboardActivity.class.getName(), appLaunch.getComponent().getClassName());

        // An unknown value, a type other than url or deeplink, and a missing click_value all open
        // nothing, though route still checks that the mapper finished.
        assertNull(route(click("deeplink", "no_such_screen")));
        assertNull(route(click("push", "history")));
        assertNull(route(new Intent(RuntimeEnvironment.getApplication(), MapperActivity.class).putExtra("click_type", "url")));
    }

    @Test
    public void dashboardOpensTheScreenEachClickValueNames() {
        // Each pair is a click_value and the class name the dashboard must open for it.
        String[][] cases = {
                {"paused_list", NotificationActivity.class.getName()},
                {"send_files", SendActivity.class.getName()},
                {"history", TransferHistoryActivity.class.getName()},
                {"received_files", ReceiverShareActivity.class.getName()},
        };
        for (String[] c : cases) {
            // full_ads_type "Launch" is added as the gate passes it. Each dashboard must start
            // exactly one screen, with the click value as the failure message.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DashboardActivity.class)
                    .putExtra("click_type", "deeplink").putExtra("click_value", c[0]).putExtra("full_ads_type", "Launch");
            DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(c[0], c[1], next.getComponent().getClassName());
            assertNull(c[0], shadowOf(home).getNextStartedActivity());
        }
        // A dashboard started without extras opens nothing.
        DashboardActivity plain = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertNull(shadowOf(plain).getNextStartedActivity());
    }
}
