/*
 * Holds a single text message as LiveData; lifecycleOwner must be assigned before it is read.
 */
package app.gallery.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MessageViewModel : ViewModel() {

    @JvmField var messageData = MutableLiveData<String>()

    lateinit var lifecycleOwner : LifecycleOwner

}
