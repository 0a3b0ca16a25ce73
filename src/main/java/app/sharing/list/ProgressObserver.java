/*
 * Relays Integer progress values from an observed source into a MutableLiveData supplied at
 * construction, so the two holders stay linked without knowing each other.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;

/**
 * Passes each progress value on to the progress LiveData.
 */
public final class ProgressObserver implements androidx.lifecycle.Observer {

    public final MutableLiveData progress;

    public ProgressObserver(MutableLiveData progress) {
        this.progress = progress;
    }

    @Override
    public final void onChanged(Object value) {
        MutableLiveData progress = this.progress;
        Integer num = (Integer) value;
        // A null target throws here, before any value is set.
        Intrinsics.checkNotNullParameter(progress, "$progress");
        progress.setValue(num);
    }
}
