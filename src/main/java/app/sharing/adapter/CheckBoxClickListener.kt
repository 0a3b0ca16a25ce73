/*
 * Handles a tap on a row's checkbox: it copies the checked state into that row's FileData, then
 * reports the position and new state to the adapter's CategoryListener.
 */
package app.sharing.adapter

import android.view.View
import android.widget.CheckBox
import com.example.transferdatamodel.models.FileData

class CheckBoxClickListener(
    data: FileData,
    adapter: FileCategoryAdapter,
    position: Int,
) : View.OnClickListener {
    val data = data
    val adapter = adapter
    val position = position

    override fun onClick(view: View?) {
        // Throws if the view is null or is not a CheckBox.
        val checkBox = view as CheckBox
        data.isSelection = checkBox.isChecked
        adapter.clickListener.onDataSelectionChanged("", 0, position, checkBox.isChecked)
    }

}
