/*
 * Builds an AppCompatDialog on creation and shows it at once; the activity sets no content view of
 * its own, so the dialog is all that is seen. Any dismissal goes to an ExitDismissListener holding
 * this activity, cancel to an ExitDialogClickListener, and exit calls finishAffinity.
 */
package engine.app.exitapp;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.galrifen.elnotia.R;

import app.ads2.ExitDialogClickListener;
import app.ads2.ExitDismissListener;
import app.billing2.RemoteConfig;

/**
 * Exit prompt as a dialog over a see-through screen (no ad). "Exit" closes the app; "Cancel",
 * back or any other dismissal only closes this screen.
 */
public class ExitAdsType2Activity extends AppCompatActivity {
    public AppCompatDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitDialog = new AppCompatDialog(this);
        exitDialog.setContentView(R.layout.dialog_exit);
        TextView message = exitDialog.findViewById(R.id.tv_exit_message);
        // The message view is looked up in the dialog and may be null, so both it and the config
        // value are checked before the text is replaced.
        if (message != null && RemoteConfig.halfYearlyProductId != null && !RemoteConfig.halfYearlyProductId.isEmpty()) {
            message.setText(RemoteConfig.halfYearlyProductId);
        }
        exitDialog.setOnDismissListener(new ExitDismissListener(this));
        exitDialog.findViewById(R.id.btn_exit_no).setOnClickListener(new ExitDialogClickListener(this));
        exitDialog.findViewById(R.id.btn_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        // Shown last, after every listener is attached, so no tap or dismissal can arrive before
        // its handler is set.
        exitDialog.show();
    }
}
