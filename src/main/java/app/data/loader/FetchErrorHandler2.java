package app.data.loader;

import b.u.c.j_2;

import j.a.a.d.b_2;

/**
 * On an error, marks videos as not fetching and done, so the video fetch counts as finished.
 */
public final class FetchErrorHandler2 implements b_2<Throwable> {
    public static final FetchErrorHandler2 instance = new FetchErrorHandler2();

    @Override
    public final void c(Throwable throwable) {
        FetchData fetchData = FetchData.INSTANCE;

        // A throwable without a message still updates both flags.
        String logMsg = throwable.getMessage();
        if (logMsg != null) {
            String TAG = "FetchData";
            j_2.e(TAG, "TAG");
            j_2.e(logMsg, "logMsg");
        }

        FetchData.videosFetching = false;
        FetchData.videosDone = true;
    }
}
