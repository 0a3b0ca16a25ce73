/*
 * Helpers the send tests share: granting what the app asks for, opening SendActivity, waiting on
 * conditions, and finding rows in its lists. grantAll must run before open, as the scans start
 * when the activity is set up. await is the one way the tests move time: it runs the paused main
 * looper in 20 ms steps and sleeps briefly between checks so background scan threads can finish.
 * row builds on await, so a lookup also waits until the row is laid out.
 */
package com.galrifen.elnotia.ui.activities.send;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrifen.elnotia.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.loader.DataHelper;
import app.data.loader.FetchData;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Opening SendActivity in mode 0 on a phone that has granted everything, and reading its rows. */
public final class SendScreen {
    /** Shared storage, write-settings, all-files access and the runtime permissions, all granted. */
    public static void grantAll() {
        // Gives the run a shared-storage directory before the activity looks for one.
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // Both app-ops are set for this app's own uid and package, which is what the app's checks
        // would query.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_SMS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** As Dashboard's Send does: mode 0, then SendActivity; waits for the four first scans to end. */
    public static SendActivity open() {
        FetchData.resetFlags(); // the app's statics outlive an activity of an earlier test in this JVM
        DataHelper.intLive.setValue(0);
        // setup() takes the activity through create, start and resume, which starts the first
        // scans.
        SendActivity activity = Robolectric.buildActivity(SendActivity.class).setup().get();
        // isFetching must also be false, so no scan is still writing when the test starts reading.
        await("first scans", () -> FetchData.imagesDone && FetchData.videosDone && FetchData.audioDone && FetchData.documentsDone && !FetchData.isFetching);
        return activity;
    }

    /** Runs the main looper (and lets frames pass) until cond holds, at most 10 s. */
    public static void await(String what, BooleanSupplier cond) {
        // The label is only built when the wait times out.
        await(() -> what, cond);
    }

    public static void await(java.util.function.Supplier<String> what, BooleanSupplier cond) {
        // The deadline is wall-clock time, not the looper's clock, so slow background threads
        // still get the full 10 s.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Advances the paused main looper 20 ms, running posted and delayed tasks and frames
            // that fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what.get());
            try {
                // A short real sleep gives background threads time to post their results.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The shown row of list listId (in the visible fragment) whose title is title, once laid out. */
    public static View row(Activity activity, int listId, String title) {
        // A holder the lambda can write to, so the row found by the last check is the one
        // returned.
        View[] found = new View[1];
        await("row " + title, () -> (found[0] = findRow(activity, listId, title)) != null);
        return found[0];
    }

    private static View findRow(Activity activity, int listId, String title) {
        // Only lists under R.id.container are searched.
        for (RecyclerView list : lists((ViewGroup) activity.findViewById(R.id.container), new java.util.ArrayList<>())) {
            // Lists of a hidden fragment keep their rows, so only the shown list with the right id
            // counts.
            if (list.getId() != listId || !list.isShown()) continue;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only laid-out children are looked at, so a row scrolled off screen is not found.
                TextView t = list.getChildAt(i).findViewById(R.id.txt_category_title);
                if (t != null && title.equals(t.getText().toString())) return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Depth first; a RecyclerView's own children are not searched.
     */
    private static java.util.List<RecyclerView> lists(ViewGroup group, java.util.List<RecyclerView> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof RecyclerView) out.add((RecyclerView) v);
            else if (v instanceof ViewGroup) lists((ViewGroup) v, out);
        }
        return out;
    }

    /**
     * Throws if the view has no such id or it is not a TextView.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
