package app.ads2;

import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import app.billing2.AppListItem;

/**
 * Binds the "more apps" entries of the app's config (RemoteConfig.appListItems) into image views:
 * each shows the entry's image (a bundled image when it can't load) and a tap hands the entry's
 * link to the listener.
 */
public class AdsEngine {

    public interface Listener {
        void onSubtitleBound(View view, String redirectUrl);
    }

    public final Listener listener;

    public AdsEngine(Listener listener) {
        this.listener = listener;
    }

    public void bind(AppListItem item, ImageView imageView, int fallbackResId) {
        if (item.src != null && !item.src.isEmpty()) {
            Picasso.get().load(item.src).into(imageView, new ImageLoadCallback(fallbackResId, String.valueOf(item.title), listener, imageView));
        } else {
            imageView.setImageResource(fallbackResId);
        }
        imageView.setOnClickListener(new ExitItemClickListener(this, item));
    }
}
