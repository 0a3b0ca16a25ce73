/*
 * Stores a delivered map in an AudioViewModel's categoryMap and then loads the audio files, in
 * that order.
 */
package app.gallery.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.Observer;

import java.util.HashMap;

public final class ShareMapObserver implements Observer {
    public final AudioViewModel viewModel;

    public ShareMapObserver(AudioViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onChanged(Object obj) {
        AudioViewModel viewModel = this.viewModel;
        // The unchecked cast accepts any HashMap; a value of another type would throw
        // ClassCastException here.
        HashMap dataMap = (HashMap) obj;
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.categoryMap.setValue(dataMap);
        viewModel.loadAudioFiles();
    }
}
