/*
 * Checkbox handler for a file row: it stores the checked state on the row's FileData and reports
 * it, with the row position, to the FileListAdapter listener.
 */
package app.sharing.adapter

import android.view.View
import android.widget.CheckBox
import com.example.transferdatamodel.models.FileData

class FileSelectionListener(
	private val fileData: FileData,
	private val folderListAdapter: FileListAdapter,
	val position: Int
) :
	View.OnClickListener {
	override fun onClick(v: View?) {
		v as CheckBox
		fileData.isSelection = v.isChecked
		folderListAdapter.clickListener.onDataSelectionChanged("", 0,position, v.isChecked)
	}
}
