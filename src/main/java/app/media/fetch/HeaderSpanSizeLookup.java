/*
 * Gives each SectionedAdapter header a whole grid row and every other position one span. The row
 * width comes from the adapter's layoutManager span count, so that field must be set before the
 * grid measures.
 */
package app.media.fetch;

import androidx.recyclerview.widget.GridLayoutManager;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	public final SectionedAdapter adapter;

	public HeaderSpanSizeLookup(SectionedAdapter sectionedAdapter) {
		super();
		this.adapter = sectionedAdapter;
	}

	@Override
	public int getSpanSize(int position) {
		// Headers take the whole row, items a single span
		if (adapter.isHeaderPosition(position)) {
			return adapter.layoutManager.getSpanCount();
		} else {
			int[] sectionItem = adapter.positionToSectionItem(position);
			int spanSize = adapter.layoutManager.getSpanCount();
		}
		return 1;
	}
}
