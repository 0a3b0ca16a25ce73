/*
 * Logs a received Throwable's message at error level under the FetchData tag, prefixed with "Video
 * error"; no fetch state changes.
 */
package app.data.loader;

public final class VideoErrorHandler implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final VideoErrorHandler INSTANCE = new VideoErrorHandler();

    @Override
    public final void accept(Object value) {
        Throwable throwable = (Throwable) value;
        FetchData fetchData = FetchData.INSTANCE;
        String message = "Video error " + throwable.getMessage();
        android.util.Log.e("FetchData", message);
    }
}
