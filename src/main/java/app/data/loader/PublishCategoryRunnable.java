/*
 * Adds the category given at construction to FetchData when run, then marks the other-data fetch
 * as finished and refreshes the estimated time. A null category throws before any state changes.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import io.reactivex.rxjava3.functions.Action;

import kotlin.jvm.internal.Intrinsics;

public final class PublishCategoryRunnable implements Action {
    public final CategoryData categoryData;

    public PublishCategoryRunnable(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final void run() {
        CategoryData data = this.categoryData;
        Intrinsics.checkNotNullParameter(data, "$categoryData");

        FetchData fetchData = FetchData.INSTANCE;
        fetchData.addCategory(data);

        FetchData.otherFetching = false;
        FetchData.otherDone = true;

        fetchData.showEstimatedTime();
    }
}
