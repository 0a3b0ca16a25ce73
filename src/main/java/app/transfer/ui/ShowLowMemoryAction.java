/*
 * TransferControl for the low-memory case on the sender screen: stop and acknowledge both just
 * finish the activity.
 */
package app.transfer.ui;

import com.evdadex.share.activity.SenderDeviceActivity;

import app.transfer.callback2.TransferControl;

public class ShowLowMemoryAction implements TransferControl {

	public final SenderDeviceActivity activity;
	
	public ShowLowMemoryAction(SenderDeviceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void stop() {
		activity.finish();
	}

	@Override
	public void acknowledge() {
		activity.finish();
	}
}
