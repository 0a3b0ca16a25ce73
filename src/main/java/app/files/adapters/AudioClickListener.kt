/*
 * Handles a tap on an audio row's checkbox: it stores the new checked state in the FileData, then
 * reports it to the adapter's listener under the fixed category "Audio".
 */
package app.files.adapters

import android.view.View
import android.widget.CheckBox
import com.example.transferdatamodel.models.FileData

class AudioClickListener(
    private val audioFile: FileData,
    private val adapter: AudioAdapter
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val checkBox = view as CheckBox
        audioFile.isSingleSelection = checkBox.isChecked
        adapter.clickListener.onFileChecked(
            checkBox.isChecked,
            "Audio",
            audioFile
        )
    }
}
