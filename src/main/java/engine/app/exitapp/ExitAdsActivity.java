/*
 * Builds the exit screen from RemoteConfig's static fields: an optional message override and one
 * row per entry of appListItems, each row wired to an ExitAppClickListener built with this
 * activity and its item. The exit button ends the whole task with finishAffinity, while cancel
 * ends only this activity and returns to whatever is below it.
 */
package engine.app.exitapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrifen.elnotia.R;

import app.ads2.ExitAppClickListener;
import app.billing2.AppListItem;
import app.billing2.RemoteConfig;

/**
 * Exit screen: asks whether to leave the app and lists the "more apps" entries of the app's
 * config (no ad). "Exit" closes the app, "Cancel" or back returns to it; a tap on an entry opens
 * its link.
 */
public class ExitAdsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_ads);
        TextView message = findViewById(R.id.tv_exit_message);
        // A null or empty value keeps the layout's message; any other value replaces it.
        if (RemoteConfig.halfYearlyProductId != null && !RemoteConfig.halfYearlyProductId.isEmpty()) {
            message.setText(RemoteConfig.halfYearlyProductId);
        }
        LinearLayout appList = findViewById(R.id.ll_exit_apps);
        for (AppListItem item : RemoteConfig.appListItems) {
            // Inflated with attachToRoot false so the row takes the list's layout params; addView
            // below attaches it.
            TextView row = (TextView) LayoutInflater.from(this).inflate(R.layout.exit_app_item, appList, false);
            row.setText(item.title);
            row.setOnClickListener(new ExitAppClickListener(this, item));
            appList.addView(row);
        }
        findViewById(R.id.btn_exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        findViewById(R.id.btn_exit_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Any exception from parsing or launching, such as no installed app able to view the link, is
     * only printed and the screen stays open.
     */
    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
