/*
 * Relays size text from an observed source into a MutableLiveData supplied at construction,
 * passing each string through unchanged.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;

/**
 * Passes each size text on to the transferSize LiveData.
 */
public final class TransferSizeObserver implements androidx.lifecycle.Observer {

    public final MutableLiveData transferSize;

    public TransferSizeObserver(MutableLiveData transferSize) {
        this.transferSize = transferSize;
    }

    @Override
    public final void onChanged(Object value) {
        MutableLiveData transferSize = this.transferSize;
        String text = (String) value;
        // Throws before setValue if the target is null.
        Intrinsics.checkNotNullParameter(transferSize, "$transferSize");
        transferSize.setValue(text);
    }
}
