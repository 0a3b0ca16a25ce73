/*
 * Ignores the value it receives and builds a message from the current keyLiveData text, or null
 * when that LiveData is absent. The message is not output.
 */
package app.data.loader;

import androidx.lifecycle.LiveData;

public final class SelectedSizeLogger implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public static final SelectedSizeLogger INSTANCE = new SelectedSizeLogger();

    @Override
    public final void accept(Object value) {
        LiveData keyLiveData = FetchLauncher.keyLiveData;
        String message = "SingleFileHelper totalSelectedSize " + (keyLiveData == null ? null : (String) keyLiveData.getValue());
    }
}
