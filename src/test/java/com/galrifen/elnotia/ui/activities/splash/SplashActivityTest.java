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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstRunAcceptsTermsThenGoesThroughLaunchGateToDashboard() {
        // as on a phone: shared storage, and all-files access not granted yet
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CheckBox terms = splash.findViewById(R.id.cb_selection);
        Button letsGo = splash.findViewById(R.id.btn_lets_go);
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals("Let's go", letsGo.getText().toString());

        letsGo.performClick();
        assertEquals("Please accept Privacy Policy & Terms of Service", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());

        terms.setChecked(true);
        letsGo.performClick();
        Intent gate = shadowOf(splash).getNextStartedActivity();
        assertEquals(TransLaunchFullAdsActivity.class.getName(), gate.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        TransLaunchFullAdsActivity launch = Robolectric.buildActivity(TransLaunchFullAdsActivity.class, gate).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dashboard = shadowOf(launch).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());

        DashboardActivity home = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
        assertNotNull(home.getWindow().getDecorView());
        assertFalse(home.isFinishing());
    }
}
