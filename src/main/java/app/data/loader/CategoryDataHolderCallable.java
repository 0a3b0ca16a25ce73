/*
 * Stores one CategoryData and returns that same final reference from call on every invocation,
 * letting a Callable-based source emit it.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import java.util.concurrent.Callable;

public final class CategoryDataHolderCallable implements Callable {
    public final CategoryData categoryData;

    public CategoryDataHolderCallable(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final Object call() {
        return this.categoryData;
    }
}
