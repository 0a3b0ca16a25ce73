/*
 * Starts the activity a launcher would open, or the one named by the launch.component system
 * property, under Robolectric, and prints its view tree to standard output. launch resolves the
 * intent through the package manager, loadClass turns the resolved class name into an activity
 * class, and print walks the decor view depth-first, one line per view.
 */
package com.galrifen.elnotia;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (the MAIN/LAUNCHER activity of the manifest) and prints the screen it shows.
 * Not part of the normal test run: mvn -q test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false
 * -Dmaven.test.redirectTestOutputToFile=false. With -Dlaunch.component=PACKAGE/.ACTIVITY it starts that exported
 * activity instead, as a phone's am start -n PACKAGE/.ACTIVITY does.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Registers an external storage directory before the activity is built, so startup code
        // that looks for shared storage finds one.
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's shared storage
        String component = System.getProperty("launch.component");
        // A set property names the component directly; otherwise a MAIN intent in the LAUNCHER
        // category, limited to this app's package, resolves to the manifest's launcher activity.
        Intent main = component != null ? new Intent().setComponent(ComponentName.unflattenFromString(component))
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Only the first match is used; if nothing resolves, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Only an explicitly named component is checked for export; the launcher activity is
        // started either way.
        if (component != null && !info.activityInfo.exported) throw new SecurityException("Permission Denial: " + component + " not exported");
        main.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        Activity activity = Robolectric.buildActivity(loadClass(info.activityInfo.name), main).setup().get();
        // Runs the work the activity posted during setup, so the printed tree shows the settled
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(String name) {
        try {
            // The cast is unchecked; a resolved class that is not an Activity fails only later,
            // inside buildActivity.
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                // Prints the resource entry name of the id; if the lookup throws, the numeric id
                // is printed instead.
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = " #" + view.getId();
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Visible views get no mark; gone and invisible views are told apart.
        String hidden = view.getVisibility() == View.VISIBLE ? "" : (view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(indent + view.getClass().getSimpleName() + id + text + hidden);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are printed in order, each level indented two more spaces, giving a
            // pre-order listing of the whole tree.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
