/*
 * Consumer for the loaded category map. It publishes the map to DataHelper.categoryDataLive, posts
 * the formatted total selected bytes to the size text, and marks loading as finished.
 */
package app.data.loader;

import com.evdadex.share.util.FileUtils;

import java.util.HashMap;

public final class HashMapConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    /**
     * Holds no state, so one shared instance serves every subscription.
     */
    public static final HashMapConsumer instance = new HashMapConsumer();

    @Override
    public final void accept(Object obj) {
        HashMap map = (HashMap) obj;
        // LiveData.setValue must run on the main thread, so emissions have to reach this consumer
        // there; postValue below works from any thread.
        DataHelper.categoryDataLive.setValue(map);
        androidx.lifecycle.MutableLiveData<String> sizeText = FetchLauncher.keyLiveData;
        if (sizeText != null) {
            sizeText.postValue(FileUtils.formatFileSize(FetchLauncher.totalBytes));
        }
        androidx.lifecycle.MutableLiveData<Boolean> scanDone = FetchLauncher.loadingLiveData;
        if (scanDone != null) {
            scanDone.setValue(Boolean.TRUE);
        }
    }
}
