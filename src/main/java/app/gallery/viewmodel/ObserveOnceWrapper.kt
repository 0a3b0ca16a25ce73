/*
 * Passes only the first delivered value to the wrapped observer, then unregisters itself from
 * liveData.
 */
package app.gallery.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class ObserveOnceWrapper<T>(val observer: Observer<T>, val liveData: LiveData<T>) :
    Observer<T> {
    override fun onChanged(t: T) {
        observer.onChanged(t)
        liveData.removeObserver(this)
    }
}
