/*
 * Reflects the rating bar's value on a button: a rating of zero or less sets white text, and any
 * positive rating sets black text and enables the button.
 */
package app.handler;

import android.content.Context;
import android.widget.Button;
import android.widget.RatingBar;

import com.galrifen.elnotia.R;

public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	public final Button button;
	public final Context context;

	@Override
	public void onRatingChanged( RatingBar ratingBar, float rating, boolean fromUser ) {
		// The button is never disabled here, so once a positive rating has enabled it, it stays
		// enabled even if the rating returns to 0.
		if( ratingBar.getRating() <= 0.0f ) {
			button.setTextColor( context.getResources().getColor( R.color.white ) );
		}
		else {
			button.setTextColor( context.getResources().getColor( R.color.black ) );
			button.setEnabled( true );
		}
	}

	/**
	 * The RateDialog argument is not stored.
	 */
	public RatingChangeListener( RateDialog rateDialog, Button button, Context context ) {
		this.button = button;
		this.context = context;
	}
}
