/*
 * Returns the category given to the constructor when called, so that value can be handed over as a
 * deferred result. A null category throws at call time, not at construction.
 */
package app.data.loader;

import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.CategoryData;

import java.util.concurrent.Callable;

public final class ReturnCategoryTask implements Callable<CategoryData> {
    public final CategoryData categoryData;

    public ReturnCategoryTask(CategoryData categoryData) {
        this.categoryData = categoryData;
    }

    @Override
    public final CategoryData call() {
        CategoryData categoryData = this.categoryData;
        Intrinsics.checkNotNullParameter(categoryData, "$categoryData");
        return categoryData;
    }
}
