/*
 * Confirmation screen for deleting data: the delete button finishes with RESULT_OK, while cancel
 * finishes without setting a result, which a caller using startActivityForResult receives as
 * RESULT_CANCELED.
 */
package app.transfer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galrifen.elnotia.R;

public class DeleteConfirmActivity extends BaseShareActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_for_data_delete);
		final RelativeLayout ads = findViewById(R.id.ads_layout);
		final LinearLayout adsNative = findViewById(R.id.adsNativeExit);
		
		RelativeLayout cancelBtn = (RelativeLayout)findViewById(R.id.cancel);
		RelativeLayout okBtn = (RelativeLayout)findViewById(R.id.delete);
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The result must be set before finish() for the caller to receive it.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
