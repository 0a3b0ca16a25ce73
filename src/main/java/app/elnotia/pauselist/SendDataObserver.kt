/*
 * Observer that replaces the fragment's sendDataMap with each new map, gives the adapter the keys
 * as an array and redraws it. The cast to a non-null map requires a non-null value.
 */
package app.elnotia.pauselist

import androidx.lifecycle.Observer
import com.example.transferdatamodel.models.CategoryData

class SendDataObserver(private val fragment: CategoryFragment): Observer<HashMap<String, CategoryData?>?> {
    override fun onChanged(dataObject: HashMap<String, CategoryData?>?) {
        val hashMap = dataObject as HashMap<String, CategoryData>
        fragment.sendDataMap.clear()
        fragment.sendDataMap.putAll(hashMap)
        fragment.sendAdapter.keys = fragment.sendDataMap.keys.toTypedArray()
        fragment.sendAdapter.notifyDataSetChanged()
    }
}
