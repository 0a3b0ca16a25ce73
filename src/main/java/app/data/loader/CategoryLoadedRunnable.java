package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

/**
 * Completion action of the contacts export. It publishes the category and marks contacts fetched
 * before checkAllDone.
 */
public final class CategoryLoadedRunnable implements io.reactivex.rxjava3.functions.Action {
    public final CategoryData categoryData;

    public CategoryLoadedRunnable(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final void run() {
        FetchData fetchData = FetchData.INSTANCE;
        fetchData.updateCategoryData(categoryData);
        FetchData.contactsFetching = false;
        FetchData.contactsDone = true;
        fetchData.checkAllDone();
    }
}
