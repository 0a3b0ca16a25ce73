/*
 * Shows one row per TransferFileData with a direction icon, labels, the peer name and the total
 * size, plus a nested category list built from the item's sendDataMap. Each bind first resets the
 * optional controls, and then shareType picks the sent or received look. Buttons are wired to
 * listeners that get either the holder, or this adapter and the item. DeleteClickListener is the
 * callback handed in for deleting by transfer id.
 */
package app.files.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrifen.elnotia.R
import com.evdadex.share.models.TransferFileData
import com.evdadex.share.util.FileUtils

class TransferHistoryAdapter(
        @JvmField val context: Context,
        val historyList: ArrayList<TransferFileData>,
        @JvmField var onDeleteClickListener: DeleteClickListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TransferHistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_history_list, parent, false))
    }

    override fun getItemCount(): Int {
        return historyList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataHolder = holder as TransferHistoryViewHolder
        val data = historyList[position]
        // Visibility is reset at the start of every bind because holders are reused, and a row can
        // arrive with the state of an earlier item.
        dataHolder.categoryList?.visibility = View.GONE
        dataHolder.removeButton?.visibility = View.GONE
        dataHolder.checkButton?.visibility = View.GONE
        dataHolder.detailsButton?.visibility = View.VISIBLE

        // share type 1: this device sent the files
        if (data.shareType == 1) {
            dataHolder.iconView?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_history_sent)
            )
            dataHolder.typeView?.text = context.getString(R.string.sent_to)
            dataHolder.totalView?.text = context.getString(R.string.total_sent)
            dataHolder.nameView?.text = data.receiverName
            dataHolder.removeSentButton?.visibility = View.VISIBLE
            dataHolder.detailsButton?.visibility = View.GONE
        } else {
            dataHolder.iconView?.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_history_received)
            )
            dataHolder.typeView?.text = context.getString(R.string.received_from)
            dataHolder.totalView?.text = context.getString(R.string.total_receive)
            dataHolder.nameView?.text = data.senderName
            dataHolder.removeSentButton?.visibility = View.GONE
            dataHolder.detailsButton?.visibility = View.VISIBLE
        }
        dataHolder.sizeView?.text = FileUtils.formatFileSize(data.transferFilesSize)
        // The details and remove-sent buttons get listeners built from the holder alone, while the
        // check and remove buttons get this adapter and the item.
        dataHolder.detailsButton?.setOnClickListener(
                HolderExpandListener(dataHolder)
        )
        dataHolder.categoryList?.layoutManager = LinearLayoutManager(context)
        // With no sendDataMap the adapter is null, and assigning it also clears an adapter left on
        // a reused row.
        val categoryAdapter = data.sendDataMap?.let { CategoryAdapter(context, it) }
        dataHolder.categoryList?.adapter = categoryAdapter
        dataHolder.checkButton?.setOnClickListener(
                TransferHistoryClickListener(this, data)
        )
        dataHolder.removeSentButton?.setOnClickListener(
                HolderTitleClickListener(dataHolder)
        )
        dataHolder.removeButton?.setOnClickListener(
                TransferDeleteListener(this, data)
        )
    }


    inner class TransferHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView? = itemView.findViewById(R.id.iv_user)
        val typeView: TextView? = itemView.findViewById(R.id.txt_sharing_type)
        val nameView: TextView? = itemView.findViewById(R.id.txt_sharing_name)
        val totalView: TextView? = itemView.findViewById(R.id.txt_total_sharing)
        val sizeView: TextView? = itemView.findViewById(R.id.total_transfer_size)
        @JvmField val removeButton: TextView? = itemView.findViewById(R.id.txt_remove_btn)
        @JvmField val detailsButton: TextView? = itemView.findViewById(R.id.btn_check_details)
        @JvmField val categoryList: RecyclerView? = itemView.findViewById(R.id.rv_category)
        @JvmField val checkButton: TextView? = itemView.findViewById(R.id.txt_check_btn)
        val removeSentButton: TextView? = itemView.findViewById(R.id.btn_remove_sent)
    }

    /**
     * Callback given the transfer id of the entry to delete.
     */
    interface DeleteClickListener {
        fun onDelete(transferId: String)
    }
}
