package app.gallery.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

// Passes the first value on, then stops observing the LiveData
class ObserveOnce<T>(
    private val observer: Observer<T>,
    private val liveData: LiveData<T>
): Observer<T>{
    /**
     * It forwards before removing itself, so the wrapped observer receives exactly one value.
     */
    override fun onChanged(t: T) {
        observer.onChanged(t)
        liveData.removeObserver(this)
    }
}
