/*
 * Logs an images-loading error under the "FetchData" tag with the throwable's message.
 */
package app.data.loader;

public final class LogImagesErrorConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final LogImagesErrorConsumer instance = new LogImagesErrorConsumer();

    @Override
    public final void accept(Object obj) {
        Throwable throwable = (Throwable) obj;
        String logMsg = "Images Error " + throwable.getMessage();
        android.util.Log.e("FetchData", logMsg);
    }
}
