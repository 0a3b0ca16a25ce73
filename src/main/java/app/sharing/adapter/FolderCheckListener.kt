/*
 * Click listener for a checkbox row. It copies the box's checked state into the adapter's file at
 * that position, then reports the change to the adapter's clickListener.
 */
package app.sharing.adapter

import android.view.View
import android.widget.CheckBox

class FolderCheckListener(val adapter: AudioFileAdapter, val position: Int) :
	View.OnClickListener {
	override fun onClick(view: View?) {
		val checkBox = view as CheckBox
		adapter.files[position].isSelection = checkBox.isChecked
		adapter.clickListener!!.onDataSelectionChanged("", 0, position, checkBox.isChecked)
	}

}
