package app.data.loader;

/**
 * Passes each scanned count to both scan updates, then posts the category map.
 */
public final class LongValueConsumer implements j.a.a.d.b_2 {
    public static final LongValueConsumer instance = new LongValueConsumer();

    @Override
    public final void c(Object obj) {
        Long value = (Long) obj;
        DataHelper.updateScanCount(value);
        DataHelper.updateScanProgress(value);
        DataHelper.categoryLiveData.i(DataHelper.categoryMap);
    }
}
