/*
 * Checkbox handler for a folder row: it stores the checked state on folders[position] and reports
 * it, passing the position as the second argument.
 */
package app.sharing.adapter

import android.view.View
import android.widget.CheckBox

class ItemSelectionListener(
	private val folderListAdapter: FolderListAdapter,
	val position: Int
) :
	View.OnClickListener {
	override fun onClick(v: View?) {
		v as CheckBox
		folderListAdapter.folders[position].isSelection = v.isChecked
		folderListAdapter.itemClickListener.onDataSelectionChanged("", position, 0,v.isChecked)
	}
}
