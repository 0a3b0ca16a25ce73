/*
 * Reports a clicked item's view and position, and a view together with its bound subtitle.
 */
package app.callbacks;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
    void onSubtitleBound(View view, String subtitle);

}
