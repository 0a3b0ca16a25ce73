package app.data.loader;

import com.evdadex.share.util.FileUtils;

import java.util.HashMap;

/**
 * Publishes a loaded category map, refreshes the selected size text, then marks the scan done.
 */
public final class HashMapConsumer implements j.a.a.d.b_2 {
    public static final HashMapConsumer instance = new HashMapConsumer();

    @Override
    public final void c(Object obj) {
        HashMap map = (HashMap) obj;
        DataHelper.categoryLiveData.i(map);
        e.r.s<String> sizeText = FetchLauncher.selectedSizeText;
        if (sizeText != null) {
            sizeText.j(FileUtils.formatSize(FetchLauncher.totalSelectedSize));
        }
        // scanDone is posted last, after the map and size text.
        e.r.s<Boolean> scanDone = FetchLauncher.scanDone;
        if (scanDone != null) {
            scanDone.i(Boolean.TRUE);
        }
    }
}
