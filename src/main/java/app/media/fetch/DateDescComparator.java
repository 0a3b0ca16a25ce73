/*
 * Orders java.util.Date objects newest first when sorting. Equal dates compare as 0, the
 * constructor ignores its argument, and elements that are not Dates throw ClassCastException.
 */
package app.media.fetch;

import java.util.Comparator;
import java.util.Date;

public class DateDescComparator implements Comparator{
	
	public DateDescComparator(MediaFetchTask fetchTask) {}
	@Override
	public int compare(Object obj1, Object obj2){
		if (((Date)obj1).after((Date)obj2)) {
			return -1;
		}
		if (((Date)obj1).before((Date)obj2)) {
			return 1;
		}
		return 0;
	}
}
