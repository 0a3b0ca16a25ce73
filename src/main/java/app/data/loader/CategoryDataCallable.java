/*
 * Holds a CategoryData given at construction and hands back that same reference from call, so a
 * Callable-based source can emit it.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import java.util.concurrent.Callable;

public final class CategoryDataCallable implements Callable {
    public final CategoryData categoryData;

    public CategoryDataCallable(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final Object call() {
        return this.categoryData;
    }
}
