/*
 * Shows a title-less feedback dialog. Its Send button, given non-blank text, dismisses the dialog
 * and passes the text to sendFeedbackMail, which opens a chooser for an e-mail send intent to the
 * configured address. The static helpers check the active network and turn config strings into
 * numbers.
 */
package app.ads3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.galrifen.elnotia.R;

import app.billing2.RemoteConfig;

/**
 * The feedback dialog: the user writes a message and "Send" hands it to an e-mail app, addressed
 * to the feedback address of the app's config (RemoteConfig.adMobOpenId) with the device details.
 * Also holds the small network and number helpers the engine screens use.
 */
public class FeedbackDialog {

    public void show(final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_feedback);
        final EditText message = dialog.findViewById(R.id.et_feedback);
        dialog.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = message.getText().toString().trim();
                // Blank or whitespace-only text only shows a toast and leaves the dialog open.
                if (text.isEmpty()) {
                    Toast.makeText(activity, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                sendFeedbackMail(activity, text);
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void sendFeedbackMail(Context context, String message) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        // EXTRA_EMAIL takes an array of recipients; here it holds the single address read from
        // RemoteConfig.adMobOpenId at send time.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{RemoteConfig.adMobOpenId});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack");
        // The body appends the app name, brand, model and SDK level, e.g. ending in "Device
        // Version: 33".
        emailIntent.putExtra(Intent.EXTRA_TEXT, message + "\n\n" + context.getString(R.string.app_name)
                + "\nDevice Brand:   " + Build.BRAND + "\nDevice Model: " + Build.MODEL
                + "\nDevice Version: " + Build.VERSION.SDK_INT);
        // Any exception from starting the chooser, such as no activity able to handle it, becomes
        // a toast instead of a crash.
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send feedback"));
        } catch (Exception e) {
            Toast.makeText(context, R.string.no_mail_app, Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service counts as offline, and so does no active network or one that is
        // not connected.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The number a config string holds, 0 when it holds none. */
    public static int toInt(String value) {
        try {
            // Null, blank, decimal or out-of-range text ends in the catch and gives 0, e.g. " 42 "
            // gives 42 but "4.5" gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
