/*
 * Shows a list of FileData documents in rows inflated from item_doc_list, each with a name, a size
 * text and a selection checkbox. The list is held by reference, so callers change docList and then
 * notify the adapter. Clicks go to listener objects that get the row's item and this adapter, and
 * the adapter carries the FileTransferListener they can reach.
 */
package app.files.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.FileTransferListener
import com.example.transferdatamodel.models.FileData
import com.galrifen.elnotia.R

class DocListAdapter(
        @JvmField val context: Context,
        val docList: ArrayList<FileData>,
        val clickItemListener: FileTransferListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RecyclerView.ViewHolder {
        return DocViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_doc_list, parent, false))
    }

    override fun getItemCount(): Int {
        return docList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only one kind of holder is ever created here, so the cast always matches.
        val dataHolder = holder as DocViewHolder
        val data = docList[position]
        dataHolder.titleView?.text = data.fileName.toString()
        dataHolder.detailView?.text = data.totalSizeTxt.toString()
        // The checked state is set from the item on every bind, since a recycled row still holds
        // the last item's state.
        dataHolder.checkBox?.isChecked = data.isSingleSelection
        dataHolder.checkBox?.setOnClickListener(
                DocumentClickListener(
                        data, this
                )
        )
        // Row taps and checkbox taps get separate listener objects, each built for this item.
        dataHolder.rowLayout?.setOnClickListener(
                DocumentOpenClickListener(
                        this, data
                )
        )
    }


    inner class DocViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.txt_category_title)
        val detailView: TextView? = itemView.findViewById(R.id.txt_cateogry_detail)
        private val imageView: ImageView? = itemView.findViewById(R.id.img_arrow)
        val checkBox: CheckBox? = itemView.findViewById(R.id.cb_selection)
        val rowLayout: RelativeLayout? = itemView.findViewById(R.id.rl_doc)
    }
}
