package app.data.loader;

import b.u.c.j_2;

import com.example.transferdatamodel.models.CategoryData;

import j.a.a.d.b_2;

import java.util.HashMap;

/**
 * Stores a new selected size, updates the time estimate from it, then republishes selectedData
 * through categoryDataLive.
 */
public final class SelectedSizeConsumer implements b_2<Long> {
    public static final SelectedSizeConsumer instance = new SelectedSizeConsumer();

    @Override
    public final void c(Long size) {
        DataHelper dataHelper = DataHelper.INSTANCE;
        j_2.d(size, "it");

        final long longValue = size.longValue();
        DataHelper.setSelectedSize(longValue);
        DataHelper.updateEstimatedTime(longValue);

        e.r.s<HashMap<String, CategoryData>> liveData = DataHelper.categoryDataLive;
        // Runs last so the size and estimate are already stored when selectedData is published.
        liveData.i(DataHelper.selectedData);
    }
}
