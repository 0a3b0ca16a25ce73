/*
 * Splits a status string on newlines, writing the first line into secondTextView and the second
 * into firstTextView, then shows the scroll view and horizontalView. Text with three or more lines
 * updates neither label but still shows the views; nothing happens while either text view is null.
 */
package app.transfer.ui;

import android.view.View;

import com.galrifen.elnotia.R;
import com.evdadex.share.activity.SenderDeviceActivity;

public class StatusUpdateRunnable implements Runnable {

	public final String text;
	public final SenderDeviceActivity activity;

	public StatusUpdateRunnable(SenderDeviceActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {

		if (null != activity.secondTextView && null != activity.firstTextView) {
			
			String statusMessage[] = text.split("\n");
			
			// "Sending" alone gives one part and fills only secondTextView; "Sending", a newline
			// and "Waiting" gives two parts and fills both labels.
			if (statusMessage.length == 1) {
				activity.secondTextView.setText(text.split("\n")[0]);
			} else if (statusMessage.length == 2) {
				activity.secondTextView.setText(text.split("\n")[0]);
				activity.firstTextView.setText(text.split("\n")[1]);
			}

            activity.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
			activity.horizontalView.setVisibility(View.VISIBLE);

		}

	}

}
