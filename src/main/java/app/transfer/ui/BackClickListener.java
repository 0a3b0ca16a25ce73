/*
 * Click listener that forwards a tap to the player activity's back-press handling.
 */
package app.transfer.ui;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {

    public final AudioPlayerActivity player;

    public BackClickListener(AudioPlayerActivity player)
    {
        this.player = player;
    }
    public final void onClick(View v)
    {
        player.onBackPressed();
    }
}
