/*
 * Stores a newly computed selected size in DataHelper, updates the estimated time from that size,
 * and then sets categoryDataLive to the selectedData map.
 */
package app.data.loader;

import kotlin.jvm.internal.Intrinsics;

import com.example.transferdatamodel.models.CategoryData;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

public final class SelectedSizeConsumer implements Consumer<Long> {
    public static final SelectedSizeConsumer instance = new SelectedSizeConsumer();

    @Override
    public final void accept(Long size) {
        DataHelper dataHelper = DataHelper.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(size, "it");

        final long longValue = size.longValue();
        DataHelper.setSelectedSize(longValue);
        DataHelper.updateEstimatedTime(longValue);

        androidx.lifecycle.MutableLiveData<HashMap<String, CategoryData>> liveData = DataHelper.categoryDataLive;
        // setValue notifies observers at once and must be called on the main thread, unlike the
        // postValue used by SelectFolderTask.
        liveData.setValue(DataHelper.selectedData);
    }
}
