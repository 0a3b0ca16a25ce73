/*
 * TransferControl for the receiver screen: stop goes through the activity's back-press path, while
 * acknowledge recreates the activity so it is rebuilt from onCreate.
 */
package app.transfer.ui;

import com.evdadex.share.activity.ReceiverShareActivity;

import app.transfer.callback2.TransferControl;

public class RestartHotspotListener implements TransferControl {

	public final ReceiverShareActivity activity;

	public RestartHotspotListener(ReceiverShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void stop() {
		activity.onBackPressed();

	}

	@Override
	public void acknowledge() {
		activity.recreate();
    }
}
