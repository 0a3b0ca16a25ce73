/*
 * Completion action for one file-loading thread. Each run adds one to the shared response counter.
 * Only the run whose increment makes it equal to the request counter clears the videos loading
 * flag, publishes the category and asks FetchData to check whether all loading is done.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import kotlin.jvm.internal.Ref;

public final class FileCountRunnable implements io.reactivex.rxjava3.functions.Action {
    public final Ref.IntRef fileThreadResponseCount;
    public final Ref.IntRef fileThreadReqCount;
    public final CategoryData categoryData;

    /**
     * The counters are IntRefs held by reference, so actions built from the same refs count
     * together.
     */
    public FileCountRunnable(Ref.IntRef fileThreadResponseCount, Ref.IntRef fileThreadReqCount, CategoryData categoryData) {
        this.fileThreadResponseCount = fileThreadResponseCount;
        this.fileThreadReqCount = fileThreadReqCount;
        this.categoryData = categoryData;
    }

    @Override
    public final void run() {
        // The last finished file thread publishes the category.
        if (++fileThreadResponseCount.element == fileThreadReqCount.element) {
            FetchData fetchData = FetchData.INSTANCE;
            FetchData.videosLoading = false;
            fetchData.updateCategoryData(categoryData);
            fetchData.checkAllDone();
        }
    }
}
