/*
 * Callback for an activity launched from the splash screen. A RESULT_OK result calls
 * onAcceptAndContinue, and any other result code, such as a cancel, leaves the splash screen
 * unchanged.
 */
package app.splash.callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.galrifen.elnotia.ui.activities.splash.SplashActivity;

public final class SplashActivityResultListener implements ActivityResultCallback<ActivityResult> {
    public final SplashActivity activity;

    public SplashActivityResultListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        SplashActivity splashActivity = this.activity;
        if (result.getResultCode() == Activity.RESULT_OK) {
            splashActivity.onAcceptAndContinue();
        }
    }
}
