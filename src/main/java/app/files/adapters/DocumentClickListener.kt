/*
 * Handles a tap on a document row's checkbox: it stores the checked state in the FileData and
 * reports it through the adapter's clickItemListener under the fixed category "Documents".
 */
package app.files.adapters

import android.view.View
import android.widget.CheckBox
import com.example.transferdatamodel.models.FileData

class DocumentClickListener(
    private val docFile: FileData,
    private val adapter: DocListAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val checkBox = view as CheckBox
        docFile.isSingleSelection = checkBox.isChecked
        adapter.clickItemListener.onFileChecked(
            checkBox.isChecked,
            "Documents",
            docFile
        )
    }
}
