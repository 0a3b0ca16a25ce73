package app.data.loader;

/**
 * Receives the selected size as a Long, stores it, updates the estimated time, and passes
 * selectedData to categoryDataLive.
 */
public final class DurationConsumer implements j.a.a.d.b_2 {
    public static final DurationConsumer INSTANCE = new DurationConsumer();

    @Override
    public final void c(Object value) {
        Long size = (Long) value;
        DataHelper helper = DataHelper.instance;
        DataHelper.setSelectedSize(size);
        DataHelper.updateEstimatedTime(size);
        DataHelper.categoryDataLive.i(DataHelper.selectedData);
    }
}
