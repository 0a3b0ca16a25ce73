package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import j.a.a.d.a;

import b.u.c.j_2;

/**
 * Adds the category, then marks the other-files fetch as done before the estimate is shown, so it
 * runs with otherDone already set.
 */
public final class PublishCategoryRunnable implements a {
    public final CategoryData $categoryData;

    public PublishCategoryRunnable(CategoryData categoryData) {
        $categoryData = categoryData;
    }

    @Override
    public final void run() {
        CategoryData data = $categoryData;
        j_2.e(data, "$categoryData");

        FetchData fetchData = FetchData.INSTANCE;
        fetchData.addCategory(data);

        FetchData.otherFetching = false;
        FetchData.otherDone = true;

        fetchData.showEstimatedTime();
    }
}
