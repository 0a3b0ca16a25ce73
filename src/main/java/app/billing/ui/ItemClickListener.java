/*
 * Forwards a click to the adapter's listener, passing the clicked view and the row position fixed
 * when this listener was built.
 */
package app.billing.ui;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
	public final BillingAdapter owner;
	public final int position;

	public ItemClickListener(BillingAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public final void onClick(View it) {
		BillingAdapter adapter = this.owner;
		int position = this.position;
		adapter.listener.onItemClick( it, position );
	}
}
