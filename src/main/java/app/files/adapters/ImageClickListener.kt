/*
 * Handles a tap on an image cell's checkbox: it stores the checked state in the FileData and
 * reports it under the adapter's categoryName, so one listener class serves any category the
 * adapter was built for.
 */
package app.files.adapters

import android.view.View
import android.widget.CheckBox
import com.example.transferdatamodel.models.FileData

class ImageClickListener(
    private val fileItem: FileData,
    private val adapter: ImageListAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val checkBox = view as CheckBox
        fileItem.isSingleSelection = checkBox.isChecked
        adapter.clickListener.onFileChecked(
            checkBox.isChecked,
            adapter.categoryName,
            fileItem
        )
    }
}
