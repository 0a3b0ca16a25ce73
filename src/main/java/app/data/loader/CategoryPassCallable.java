/*
 * Wraps a CategoryData so a Callable-based source can emit it; call always returns the reference
 * given to the constructor.
 */
package app.data.loader;

import com.example.transferdatamodel.models.CategoryData;

import java.util.concurrent.Callable;

public final class CategoryPassCallable implements Callable {
    public final CategoryData categoryData;

    public CategoryPassCallable(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final Object call() {
        return this.categoryData;
    }
}
