/*
 * A RecyclerView adapter base that flattens sections into one list, putting a header row before
 * each non-empty section. getItemCount rebuilds the headerPositions map, and every header check
 * and position lookup reads that map, so they match the counts from the last getItemCount call.
 * Subclasses supply section counts, item view types and binding. This class routes each position
 * to bindHeader or bindItem and marks headers full-span on staggered grids.
 */
package app.media.fetch;

import android.view.ViewGroup;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	// Adapter position of each section header, mapped to its section index
	public final ArrayMap<Integer, Integer> headerPositions = new ArrayMap<>();
	/**
	 * Read by HeaderSpanSizeLookup for the row width; it must be assigned before the grid asks for
	 * span sizes.
	 */
	public GridLayoutManager layoutManager;

	@Override
	public final int getItemCount() {
		// The map is rebuilt from scratch on every call. For section counts 3, 0, 2, headers land
		// at 0 (section 0) and 4 (section 2), the total is 7, and the empty section gets no row.
		headerPositions.clear();
		int position = 0;
		for (int sectionIndex = 0; sectionIndex < getSectionCount(); sectionIndex++) {
			final int itemCountOnSection = getItemCountInSection(sectionIndex);
			if (itemCountOnSection > 0) {
				headerPositions.put(position, sectionIndex);
				position += 1;
				position += itemCountOnSection;
			}
		}
		return position;
	}

	@Override
	@Deprecated
	public final int getItemViewType(int position) {
		if (isHeaderPosition(position)) {
			headerPositions.get(position).intValue();
			// Headers always report view type -2, so getItemViewTypeInSection must not return -2,
			// or items would share the header's view type.
			return -2;
		} else {
			int[] sectionItem = positionToSectionItem(position);
			// The third argument subtracts the header rows above the position. With counts 3
			// and 2, position 5 gives section 1, item 0, third argument 3.
			return getItemViewTypeInSection(sectionItem[0], sectionItem[1], position - headersBefore(position));
		}
	}

	@Override
	@Deprecated
	public final void onBindViewHolder(VH viewHolder, int position) {
		StaggeredGridLayoutManager.LayoutParams lp = null;
		// Grid params are swapped for new staggered params (match parent, wrap content), so lp is
		// set under both managers. Any other params type leaves lp null and the view's params
		// untouched.
		if (viewHolder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
			lp = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else if (viewHolder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
			lp = (StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams();
		}
		// Support for staggered grid layout
		if (this.isHeaderPosition(position)) {
			if (null != lp) {
				lp.setFullSpan(true);
			}
			bindHeader(viewHolder, headerPositions.get(position));
		} else {
			if (null != lp) {
				lp.setFullSpan(false);
			}
			final int[] sectionItem = positionToSectionItem(position);
			bindItem(viewHolder, sectionItem[0], sectionItem[1], position - headersBefore(position));

		}
		if (null != lp) {
			viewHolder.itemView.setLayoutParams(lp);
		}
	}


	@Override
	@Deprecated
	public final void onBindViewHolder(VH viewHolder, int position, List<Object> payload) {
		// The payload is dropped, so a partial update still does a full rebind.
		onBindViewHolder(viewHolder, position);
	}

	/**
	 * Walks the header keys in ascending order, which ArrayMap gives for Integer keys, and keeps
	 * the last header below the position. Item index = position - header - 1. With counts 3 and 2,
	 * position 6 gives header 4, section 1, item 1. Callers check isHeaderPosition first: for
	 * header position 4 the result is section 0, item 3, one past its end.
	 */
	public int[] positionToSectionItem(int position) {
		try {
			int itemCount;
			int section = -1;
			synchronized (headerPositions) {
				for (Integer saved : headerPositions.keySet()) {
					if (position > saved) {
						section = saved;
					} else {
						break;
					}
				}
				// When no header lies below the position, section stays -1, get(-1) yields null,
				// unboxing throws, and the catch returns {0, 0}.
				itemCount = position - section - 1;
				return new int[]{headerPositions.get(section), itemCount};
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return new int[2];
		}


	}

	/**
	 * Counts header keys strictly below the position by scanning every key. Item positions minus
	 * this count give a header-free index.
	 */
	private int headersBefore(int position) {
		int count = 0;
		for (Integer saved : headerPositions.keySet()) {
			if (saved < position) {
				count++;
			}
		}
		return count;
	}

	public abstract int getItemViewTypeInSection(int section, int position, int itemPosition);

	public abstract void bindHeader(VH mVH, int position);

	public abstract void bindItem(VH mVH, int position, int itemPosition, int pos);

	public abstract int getItemCountInSection(int section);

	public abstract int getSectionCount();

	public final boolean isHeaderPosition(int position) {
		return headerPositions.get(position) != null;
	}

}
