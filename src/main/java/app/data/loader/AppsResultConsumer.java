package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import io.reactivex.rxjava3.functions.Action;

/**
 * Completion action of the apps scan (AppsScanner): marks apps fetched, publishes the category and
 * refreshes the size and time labels.
 */
public final class AppsResultConsumer implements Action {
    public final CategoryData categoryData;

    public AppsResultConsumer(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final void run() {
        FetchData.appsFetching = false;
        FetchData.appsDone = true;
        FetchData.addCategory(categoryData);
        FetchData.showEstimatedTime();
    }
}
