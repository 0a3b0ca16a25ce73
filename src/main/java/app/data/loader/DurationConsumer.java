/*
 * Takes a selected size as a Long, has DataHelper store it and recompute the estimated time, then
 * republishes DataHelper.selectedData through categoryDataLive so observers refresh.
 */
package app.data.loader;

public final class DurationConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final DurationConsumer INSTANCE = new DurationConsumer();

    @Override
    public final void accept(Object value) {
        Long size = (Long) value;
        DataHelper helper = DataHelper.INSTANCE;
        DataHelper.setSelectedSize(size);
        DataHelper.updateEstimatedTime(size);
        DataHelper.categoryDataLive.setValue(DataHelper.selectedData);
    }
}
