/*
 * Groups transfer history by section strings, where each section row shows its header text and
 * hosts a nested RecyclerView. The section's list is looked up in dataMap by the same string and
 * shown through a new TransferHistoryAdapter, which receives the deletion listener passed in here.
 */
package app.files.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrifen.elnotia.R
import com.evdadex.share.models.TransferFileData

class HistorySectionAdapter(
        val context: Context,
        val sectionList:ArrayList<String>,
        val dataMap:HashMap<String,ArrayList<TransferFileData>>?,
        val onDeletionClickListener:TransferHistoryAdapter.DeleteClickListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HistorySectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_history_header, parent, false))
    }

    override fun getItemCount(): Int {
        return sectionList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataHolder = holder as HistorySectionViewHolder
        dataHolder.dateView?.text=sectionList[position]
        // A new layout manager and a new nested adapter are created on each bind, so each section
        // gets a list built for its own items.
        dataHolder.historyRecyclerView?.layoutManager=LinearLayoutManager(context)
        // Nothing is assigned when dataMap is null or has no entry for the section.
        dataMap?.get(sectionList[position])?.let {
            val adapter =TransferHistoryAdapter(context,it,onDeletionClickListener)
            dataHolder.historyRecyclerView?.adapter=adapter
        }
    }

    inner class HistorySectionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
         val dateView: TextView? =itemView.findViewById(R.id.txt_date_header)
         val historyRecyclerView:RecyclerView?=itemView.findViewById(R.id.rv_transfer_history)
    }
}
