/*
 * Comparator for transfer records that compares their date strings with String.compareTo. Swapping
 * the operands reverses the natural order, so the order is descending by the date text as stored.
 */
package app.elnotia.pauselist;

import com.evdadex.share.models.TransferFileData;

import java.util.Comparator;

// Orders by transfer date, descending.
public final class TransferDateComparator implements Comparator {
    public static final TransferDateComparator instance = new TransferDateComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        TransferFileData lhs = (TransferFileData) obj;
        String rhsDate = ((TransferFileData) obj2).getTransferDate();
        String lhsDate = lhs.getTransferDate();
        return rhsDate.compareTo(lhsDate);
    }
}
