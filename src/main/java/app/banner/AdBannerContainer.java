package app.banner;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.callbacks.UpdateListener;

/**
 * Holds a banner and tells the listener once the banner's content is in place (the ads facade
 * hands over a finished banner view, so that is when it is added).
 */
public class AdBannerContainer extends LinearLayout {
    private final UpdateListener listener;

    public AdBannerContainer(Context context, UpdateListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (listener != null) {
            listener.onUpdate();
        }
    }
}
