/*
 * On an error from the other-data fetch, clears FetchData.otherFetching and sets otherDone, so
 * code that checks those flags sees the fetch as finished. The throwable's message is read but not
 * used.
 */
package app.data.loader;

public final class FetchErrorHandler implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final FetchErrorHandler INSTANCE = new FetchErrorHandler();

    @Override
    public final void accept(Object value) {
        Throwable throwable = (Throwable) value;
        FetchData fetchData = FetchData.INSTANCE;
        String message = throwable.getMessage();
        if (message != null) {
            // The message is not logged.
        }

        FetchData.otherFetching = false;
        FetchData.otherDone = true;
    }
}
