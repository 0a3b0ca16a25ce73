/*
 * Completion action for one file-loading thread that also frees a folder map shared through an
 * ObjectRef. Each run empties and drops that map, then adds one to the shared response counter.
 * The run that brings the count to the request count clears the images loading flag, publishes the
 * category and triggers the overall completion check.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import java.util.HashMap;

import kotlin.jvm.internal.Ref;

public final class FolderMapCleanupRunnable implements io.reactivex.rxjava3.functions.Action {
    public final Ref.ObjectRef folderMap;
    public final Ref.IntRef fileThreadResponseCount;
    public final Ref.IntRef fileThreadReqCount;
    public final CategoryData categoryData;

    public FolderMapCleanupRunnable(Ref.ObjectRef folderMap, Ref.IntRef fileThreadResponseCount, Ref.IntRef fileThreadReqCount, CategoryData categoryData) {
        this.folderMap = folderMap;
        this.fileThreadResponseCount = fileThreadResponseCount;
        this.fileThreadReqCount = fileThreadReqCount;
        this.categoryData = categoryData;
    }

    @Override
    public final void run() {
        HashMap map = (HashMap) folderMap.element;
        // The map may already be null if another action sharing the same ref ran first, so the
        // clear is guarded.
        if (map != null) {
            map.clear();
        }
        // Clearing the ref lets the map be collected even while this action stays reachable.
        folderMap.element = null;
        // The last finished file thread publishes the category.
        if (++fileThreadResponseCount.element == fileThreadReqCount.element) {
            FetchData fetchData = FetchData.INSTANCE;
            FetchData.imagesLoading = false;
            fetchData.updateCategoryData(categoryData);
            fetchData.checkAllDone();
        }
    }
}
