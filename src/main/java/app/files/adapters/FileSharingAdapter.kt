/*
 * Lists the files of a transfer with name, formatted size, a progress bar and a status label. Each
 * bind reads the item's transferProgress and the adapter's sendMode to choose between the
 * in-progress and finished look, and between sending and receiving wording. Taps on a row's card
 * go to a listener that gets the item, this adapter and the holder.
 */
package app.files.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.data.loader.DataHelper
import com.galrifen.elnotia.R
import com.evdadex.share.models.FileData
import com.evdadex.share.util.FileUtils

class FileSharingAdapter(
        @JvmField val context: Context,
        val fileList: ArrayList<FileData>,) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read once when the adapter is built, with 0 when DataHelper.intLive has no value. Later
     * changes reach the rows only if this field is set again and the rows are rebound.
     */
    @JvmField var sendMode = DataHelper.intLive.value ?: 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FileSharingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_single_sharing_list, parent, false))
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataHolder = holder as FileSharingViewHolder
        val data = fileList[position]
        dataHolder.titleView?.text = data.fileName
        dataHolder.sizeView?.text = FileUtils.formatFileSize(data.fileSize.toLong())
        dataHolder.progressBar?.progress = data.transferProgress
        // The label is the raw integer plus a percent sign, so 7 becomes 7%.
        dataHolder.progressTextView?.text = data.transferProgress.toString() + "%"
        // Both branches set both the icon and the percentage visibility because holders are
        // reused. For example, progress 100 with sendMode 1 shows the completed icon, hides the
        // percentage and reads sent, while progress 42 with sendMode 0 shows 42% and reads
        // receive.
        if (data.transferProgress == 100) {
            dataHolder.completedIcon?.visibility = View.VISIBLE
            dataHolder.progressTextView?.visibility = View.GONE
            // mode 1: this device is the sending side
            if (sendMode == 1) {
                dataHolder.statusView?.text = context.getString(R.string.sent)
            } else {
                dataHolder.statusView?.text = context.getString(R.string.received)
            }
        } else {
            dataHolder.progressTextView?.visibility = View.VISIBLE
            dataHolder.completedIcon?.visibility = View.GONE
            if (sendMode == 1) {
                dataHolder.statusView?.text = context.getString(R.string.send)
            } else {
                dataHolder.statusView?.text = context.getString(R.string.receive)
            }
        }
        dataHolder.cardView?.setOnClickListener(
                FileClickListener(
                        data, this, dataHolder
                )
        )
    }

    inner class FileSharingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.txt_file_title)
        val sizeView: TextView? = itemView.findViewById(R.id.txt_file_size)
        private val imageView: ImageView? = itemView.findViewById(R.id.iv_file_type)
        @JvmField val progressBar: ProgressBar? = itemView.findViewById(R.id.transfer_progress)
        @JvmField val progressTextView: TextView? = itemView.findViewById(R.id.txt_transfer_progress)
        @JvmField val statusView: TextView? = itemView.findViewById(R.id.txt_sharing_status)
        @JvmField val completedIcon: ImageView? = itemView.findViewById(R.id.img_sharing_completed)
        val cardView:CardView?=itemView.findViewById(R.id.card_view)
    }
}
