/*
 * Returns the CategoryData held since construction, the same reference and not a copy, to whatever
 * calls this Callable.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import java.util.concurrent.Callable;

public final class CategoryDataSnapshotCallable implements Callable {
    public final CategoryData categoryData;

    public CategoryDataSnapshotCallable(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final Object call() {
        return categoryData;
    }
}
