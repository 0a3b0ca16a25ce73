/*
 * Orders TransferFileData newest first: comparing rhs's date to lhs's reverses the natural order
 * of getTransferDate. The shared INSTANCE means no new comparator is needed per sort.
 */
package app.gallery.viewmodel;

import com.evdadex.share.models.TransferFileData;

import java.util.Comparator;

public final class TransferDateComparator implements Comparator<TransferFileData> {
    public static final TransferDateComparator INSTANCE = new TransferDateComparator();
    @Override // java.util.Comparator
    public final int compare(TransferFileData lhs, TransferFileData rhs) {
        return rhs.getTransferDate().compareTo(lhs.getTransferDate());
    }
}
