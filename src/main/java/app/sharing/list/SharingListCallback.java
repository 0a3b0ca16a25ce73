/*
 * LiveData observer that copies each emitted list into the MutableLiveData held in the shared
 * Ref.ObjectRef, relaying one value stream into another.
 */
package app.sharing.list;

import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

public final class SharingListCallback implements androidx.lifecycle.Observer {
    public final Ref.ObjectRef sharingHost;

    public SharingListCallback(Ref.ObjectRef host) {
        this.sharingHost = host;
    }

    @Override
    public final void onChanged(Object value) {
        Ref.ObjectRef host = this.sharingHost;
        // Casts assume the value is an ArrayList and the ref element is a MutableLiveData; any
        // other type throws ClassCastException.
        ArrayList list = (ArrayList) value;
        ((androidx.lifecycle.MutableLiveData) host.element).setValue(list);
    }
}
