/*
 * Lists audio files in a RecyclerView, one row per FileData in the given list, with the file name,
 * its size text and a selection checkbox. Each bind reads the checkbox state from the item's
 * isSingleSelection and attaches an AudioClickListener, which writes a tap back into that same
 * FileData and forwards it to clickListener. The row layout gets an AudioPreviewClickListener. The
 * list is held by reference, so the adapter shows whatever the caller's ArrayList holds when rows
 * are bound.
 */
package app.files.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.FileTransferListener
import com.example.transferdatamodel.models.FileData
import com.galrifen.elnotia.R

class AudioAdapter(
    @JvmField val context: Context,
    private val audioList: ArrayList<FileData>,
    val clickListener: FileTransferListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return audioList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_audio_list, parent, false)
        return AudioHolder(rootView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only AudioHolder is ever created in onCreateViewHolder, so this cast cannot meet another
        // holder type.
        val holder = holder as AudioHolder
        val audioFile = audioList[position]
        holder.titleText?.text = "${audioFile.fileName}"
        holder.detailText?.text = "${audioFile.totalSizeTxt}"
        // The check state comes from the model rather than the view, so a recycled row never keeps
        // the tick of the item it showed before.
        holder.selectionCheckBox?.isChecked = audioFile.isSingleSelection
        // A new listener is made on each bind so that it refers to the item now in this row, not
        // the one the recycled view held earlier.
        holder.selectionCheckBox?.setOnClickListener(
            AudioClickListener(
                audioFile,
                this
            )
        )
        holder.audioLayout?.setOnClickListener(
            AudioPreviewClickListener(this, audioFile)
        )
    }

    class AudioHolder internal constructor(itemView : View) : RecyclerView.ViewHolder(itemView) {
        var titleText: TextView? = itemView.findViewById(R.id.txt_category_title)
        var detailText: TextView? = itemView.findViewById(R.id.txt_cateogry_detail)
        var selectionCheckBox : CheckBox? = itemView.findViewById(R.id.cb_selection)
        var audioLayout: RelativeLayout? = itemView.findViewById(R.id.rl_audio)
    }
}
