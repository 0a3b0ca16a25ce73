/*
 * Relays Boolean completion flags from an observed source into a MutableLiveData given at
 * construction; a null flag is passed on as null.
 */
package app.sharing.list;

import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;

/**
 * Passes each completion flag on to the sharingComplete LiveData.
 */
public final class SharingCompleteObserver implements androidx.lifecycle.Observer {

    public final MutableLiveData sharingComplete;

    public SharingCompleteObserver(MutableLiveData sharingComplete) {
        this.sharingComplete = sharingComplete;
    }

    @Override
    public final void onChanged(Object value) {
        MutableLiveData sharingComplete = this.sharingComplete;
        Boolean bool = (Boolean) value;
        // The target must be non-null or this check throws before setValue.
        Intrinsics.checkNotNullParameter(sharingComplete, "$sharingComplete");
        sharingComplete.setValue(bool);
    }
}
