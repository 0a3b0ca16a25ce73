/*
 * Fills the version row from the package manager and gives three views click handlers: back
 * finishes, and the two link rows open their RemoteConfig URLs through openUrl.
 */
package engine.app.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrifen.elnotia.R;

import app.billing2.RemoteConfig;

/**
 * About screen: app name and version, with links to the privacy policy (RemoteConfig.instagramUrl)
 * and the terms of service (RemoteConfig.youtubeUrl), as on the splash screen.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TextView version = findViewById(R.id.tv_version);
        try {
            // Looks up this app's own package with flags 0, which is enough to read versionName.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(getString(R.string.version_format, info.versionName));
        } catch (Exception e) {
            version.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(RemoteConfig.instagramUrl);
            }
        });
        findViewById(R.id.tv_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(RemoteConfig.youtubeUrl);
            }
        });
    }

    /**
     * A link that cannot be parsed or opened, such as with no browser installed, is only printed,
     * so the tap does nothing visible and the screen stays.
     */
    private void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
