/*
 * Walks a directory tree and inserts one ContentValues row into the content resolver at uri for
 * each entry whose name contains query, ignoring case. The column set depends on whether uri is
 * the search-results uri or the suggestion uri. insertedCount and startNanos are shared across the
 * recursion, so limit and maxDurationNanos bound the whole walk, not one directory. When the walk
 * started at root and root differs from external storage, external storage is walked afterwards.
 */
package app.suggest;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.galrifen.elnotia.R;
import com.evdadex.share.search.SearchResultsProvider;

import java.io.File;
import java.io.FilenameFilter;

public class FileSearcher {
    public Context context;
    public Uri uri;
    public String query;
    public File root = Environment.getExternalStorageDirectory();
    public int insertedCount = 0;
    /**
     * A value of zero or below disables the row cap; maxDurationNanos works the same way for the
     * time budget.
     */
    public int limit = -1;
    public long maxDurationNanos = -1;
    /** When this searcher was made; maxDurationNanos counts from here. */
    public long startNanos = System.nanoTime();
    public FilenameFilter nameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            // With no query set, nothing matches, so the walk inserts no rows but still descends.
            if(query==null) return false;
            return name.toLowerCase().contains(query.toLowerCase());
        }
    };
    public FileSearcher(Context context) {
        this.context = context;
    }

    public void scanDirectory(File baseDir){
        // Checked on entry so recursive calls stop as soon as the shared cap or budget is spent.
        if ((limit > 0 && insertedCount >= limit)
                || (maxDurationNanos > 0 && System.nanoTime() - startNanos > maxDurationNanos)) {
            return;
        }
        // listFiles gives null for a non-directory or unreadable path; the null check guards both
        // loops.
        if(baseDir!=null && baseDir.listFiles()!=null) {
            for (File file : baseDir.listFiles(nameFilter)) {
                insertedCount++;
                ContentValues values = new ContentValues();
                // A uri matching neither known provider still gets an insert, with an empty row.
                if (SearchResultsProvider.CONTENT_URI.equals(uri)){
                    values.put("NAME", file.getName());
                    values.put("PATH", file.getAbsolutePath());
                }else if(SuggestProvider.suggestUri.equals(uri)){
                    values.put(SearchManager.SUGGEST_COLUMN_ICON_1, file.isDirectory() ? R.drawable.fmanager_ic_launcher_folder : R.drawable.fmanager_ic_launcher_file);
                    values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, file.getName());
                    values.put(SearchManager.SUGGEST_COLUMN_TEXT_2, file.getAbsolutePath());
                    values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, file.getAbsolutePath());
                }
                context.getContentResolver().insert(uri, values);
                // Rechecked after each insert, so with limit 10 the walk stops right after the
                // tenth row.
                if ((limit > 0 && insertedCount >= limit)
                        || (maxDurationNanos > 0 && System.nanoTime() - startNanos > maxDurationNanos)) {
                    return;
                }
            }
        }
        // Lists all entries again, so a matching directory is both inserted above and descended
        // into here.
        if(baseDir!=null && baseDir.listFiles()!=null) {
            for (File file : baseDir.listFiles()) {
                if (file.isDirectory()) {
                    // skip the search root's own ancestors
                    if (file.canRead() && !(root.getAbsolutePath().equals(file.getAbsolutePath())
                            || root.getAbsolutePath().startsWith(file.getAbsolutePath() + File.separator))) {
                        // An exception inside one subtree is printed and the remaining siblings
                        // are still visited.
                        try {
                            scanDirectory(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // While walking external storage, the ancestor check above skips root itself, so root's
        // subtree is not inserted twice. It also skips each directory on the path down to root
        // whole.
        if(baseDir.equals(root) && !(root.equals(Environment.getExternalStorageDirectory()))){
            scanDirectory(Environment.getExternalStorageDirectory());
        }
    }
}
