/*
 * Receives a size value, stores it in DataHelper, updates the estimated time from it, and
 * republishes the selected data so observers refresh.
 */
package app.data.loader;

public final class LongValueConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final LongValueConsumer instance = new LongValueConsumer();

    @Override
    public final void accept(Object obj) {
        Long value = (Long) obj;
        DataHelper.setSelectedSize(value);
        DataHelper.updateEstimatedTime(value);
        DataHelper.categoryDataLive.setValue(DataHelper.selectedData);
    }
}
