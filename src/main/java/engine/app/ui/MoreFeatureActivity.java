/*
 * Shows a single promotional card. The image at the "bannerurl" extra is loaded into it with
 * Picasso, and tapping the card opens the "clickurl" extra with an ACTION_VIEW intent. Both extras
 * are optional: without a banner the image stays empty, and without a click URL taps do nothing.
 */
package engine.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.galrifen.elnotia.R;
import com.squareup.picasso.Picasso;

public class MoreFeatureActivity extends Activity {

    /**
     * Kept as a field so the click listener reads it when tapped.
     */
    public String clickUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_feature_layout);

        CardView cardView1 = findViewById(R.id.cardView_dp);
        ImageView imageView1 = findViewById(R.id.image1);

        Intent intent = getIntent();

        clickUrl = intent.getStringExtra("clickurl");
        String banner = intent.getStringExtra("bannerurl");
        if (banner != null)
            Picasso.get().load(banner).into(imageView1);

        cardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickUrl != null) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
