/*
 * Reads the current selected-size string from FetchLauncher.keyLiveData and prefixes it with
 * "selectSingleFolder totalSelectedSize ". A missing live data or value becomes the text "null".
 * The tag and message are then checked for null, and nothing further is done.
 */
package app.data.loader;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

public final class SelectSingleFolderLogger implements Consumer<Unit> {
    public static final SelectSingleFolderLogger instance = new SelectSingleFolderLogger();

    @Override
    public final void accept(Unit unit) {
        androidx.lifecycle.MutableLiveData<String> liveData = FetchLauncher.keyLiveData;

        String str;
        if (liveData != null) {
            str = liveData.getValue();
        } else {
            str = null;
        }

        String concat = Intrinsics.stringPlus("selectSingleFolder totalSelectedSize ", str);
        Intrinsics.checkNotNullParameter("SingleFileHelper", "TAG");
        Intrinsics.checkNotNullParameter(concat, "logMsg");
    }
}
