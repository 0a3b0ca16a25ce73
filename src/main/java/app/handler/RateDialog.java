/*
 * Each call to show builds a new untitled dialog from dialog_rate, replaces its title and text
 * only when the config values are set, and wires the rating bar, the submit button and the later
 * button before showing it. What happens depends on the rating read at the moment submit is
 * pressed.
 */
package app.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galrifen.elnotia.R;

import app.ads3.FeedbackDialog;
import app.billing2.RemoteConfig;

/**
 * "Rate us": a rating bar whose submit button is enabled once a star is given. Four or five stars
 * open the app's store page (RemoteConfig.adMobAppId), fewer open the feedback dialog. Title and
 * text come from the app's config (adMobBannerId, interstitialProvider).
 */
public class RateDialog {

    public void show(boolean cancelable, final Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        dialog.setCancelable(cancelable);
        TextView title = dialog.findViewById(R.id.tv_rate_title);
        TextView text = dialog.findViewById(R.id.tv_rate_text);
        if (RemoteConfig.adMobBannerId != null && !RemoteConfig.adMobBannerId.isEmpty()) {
            title.setText(RemoteConfig.adMobBannerId);
        }
        if (RemoteConfig.interstitialProvider != null && !RemoteConfig.interstitialProvider.isEmpty()) {
            text.setText(RemoteConfig.interstitialProvider);
        }
        final RatingBar ratingBar = dialog.findViewById(R.id.rating_bar);
        final Button submit = dialog.findViewById(R.id.btn_rate_submit);
        // Submit starts disabled; RatingChangeListener, which receives the button, is what turns
        // it on.
        submit.setEnabled(false);
        ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, submit, activity));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so the rate dialog does not stay behind the store page or the
                // feedback dialog.
                dialog.dismiss();
                // Four stars is the cut: 4.0 opens the store, 3.5 opens feedback.
                if (ratingBar.getRating() >= 4.0f) {
                    // A null or unusable store link, or no app to open it, ends here with only a
                    // printed trace.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RemoteConfig.adMobAppId)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    new FeedbackDialog().show(activity);
                }
            }
        });
        dialog.findViewById(R.id.btn_rate_later).setOnClickListener(new RateDismissListener(activity, dialog));
        dialog.show();
    }
}
