package app.data.loader;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * On an apps scan error, marks apps as not fetching and done, so the apps fetch counts as finished.
 */
public final class AppsFetchErrorHandler implements Consumer<Throwable> {
    public static final AppsFetchErrorHandler instance = new AppsFetchErrorHandler();

    @Override
    public final void accept(Throwable throwable) {
        FetchData fetchData = FetchData.INSTANCE;

        // A throwable without a message still updates both flags.
        String logMsg = throwable.getMessage();
        if (logMsg != null) {
            String TAG = "FetchData";
            Intrinsics.checkNotNullParameter(TAG, "TAG");
            Intrinsics.checkNotNullParameter(logMsg, "logMsg");
        }

        FetchData.appsFetching = false;
        FetchData.appsDone = true;
    }
}
