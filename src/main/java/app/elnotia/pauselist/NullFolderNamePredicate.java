/*
 * Predicate that is true for folders whose name is null, e.g. for filtering such entries out of a
 * folder list.
 */
package app.elnotia.pauselist;

import com.example.transferdatamodel.models.FoldersData;

import java.util.function.Predicate;

public final class NullFolderNamePredicate implements Predicate {
    public static final NullFolderNamePredicate instance = new NullFolderNamePredicate();

    @Override
    public final boolean test(Object obj) {
        FoldersData data = (FoldersData) obj;
        return data.getFolderName() == null;
    }
}
