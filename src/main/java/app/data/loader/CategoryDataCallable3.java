/*
 * A Callable that returns, unchanged, the CategoryData instance it was built with, so that
 * instance can serve as a deferred value.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import java.util.concurrent.Callable;

public final class CategoryDataCallable3 implements Callable {
    public final CategoryData categoryData;

    public CategoryDataCallable3(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final Object call() {
        return this.categoryData;
    }
}
