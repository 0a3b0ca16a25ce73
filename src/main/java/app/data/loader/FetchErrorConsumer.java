package app.data.loader;

import j.a.a.d.b_2;

/**
 * On any fetch error, whatever its message, this clears FetchData.unusedFlagB and sets
 * FetchData.imagesDone to true.
 */
public final class FetchErrorConsumer implements b_2 {
    public static final FetchErrorConsumer instance = new FetchErrorConsumer();

    public FetchErrorConsumer() {
    }

    @Override
    public final void c(Object o) {
        Throwable th = (Throwable) o;
        FetchData fetchData = FetchData.INSTANCE;
        String message = th.getMessage();
        if (message != null) {
            // the message is not logged
        }
        FetchData.unusedFlagB = false;
        FetchData.imagesDone = true;
    }
}
