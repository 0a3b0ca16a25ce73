package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

/**
 * Completion action of the single fetch. It publishes the category and marks the fetch finished
 * before checkAllDone.
 */
public final class CategoryLoadedRunnable implements j.a.a.d.a {
    public final CategoryData categoryData;

    public CategoryLoadedRunnable(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final void run() {
        FetchData fetchData = FetchData.INSTANCE;
        fetchData.updateCategoryData(categoryData);
        FetchData.singleFetchRunning = false;
        FetchData.singleFetchDone = true;
        fetchData.checkAllDone();
    }
}
