package app.data.loader;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * On a contacts export error, whatever its message, this clears FetchData.contactsFetching and sets
 * FetchData.contactsDone to true.
 */
public final class FetchErrorConsumer implements Consumer<Object> {
    public static final FetchErrorConsumer instance = new FetchErrorConsumer();

    public FetchErrorConsumer() {
    }

    @Override
    public final void accept(Object o) {
        Throwable th = (Throwable) o;
        FetchData fetchData = FetchData.INSTANCE;
        String message = th.getMessage();
        if (message != null) {
            // the message is not logged
        }
        FetchData.contactsFetching = false;
        FetchData.contactsDone = true;
    }
}
