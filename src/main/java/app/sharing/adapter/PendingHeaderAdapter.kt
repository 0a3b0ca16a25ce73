/*
 * Shows one row per header string, displayed as it is. Each row holds a nested vertical list of
 * the TransferFileData entries stored under that string in pauseMap. The adapter uses the same
 * header layout as HeaderPauseAdapter and hands one ReceivedActionListener to every nested
 * PendingReceivedAdapter.
 */
package app.sharing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrifen.elnotia.R
import com.evdadex.share.models.TransferFileData

class PendingHeaderAdapter(
	private val context: Context,
	private var headers: java.util.ArrayList<String>,
	private var pauseMap: HashMap<String, ArrayList<TransferFileData>>,
	private val deleteListener: PendingReceivedAdapter.ReceivedActionListener
) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	override fun getItemCount(): Int {
		return headers.size
	}
	
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val dateHolder = holder as PendingHeaderHolder
		
		// Nothing is parsed here, so any header text is accepted and shown exactly as it is keyed
		// in the map.
		dateHolder.dateView.text = headers.get(position)
		dateHolder.itemList.layoutManager = LinearLayoutManager(context)
		
		var adapterItem: PendingReceivedAdapter? = null
		
		
		// A missing map entry gives a null adapter, which empties a recycled row instead of
		// leaving the previous group's files on screen.
		if (pauseMap.get(headers.get(position)) != null) {
			adapterItem = PendingReceivedAdapter(
				context,
				pauseMap.get(headers.get(position))!!,
				deleteListener
			)
		}
		
		
		dateHolder.itemList.adapter = adapterItem
		
		
	}
	
	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_header_list, parent, false)
		return PendingHeaderHolder(view)
	}
	
	inner class PendingHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		
		val dateView: TextView = itemView.findViewById(R.id.txt_date)
		val itemList: RecyclerView = itemView.findViewById(R.id.rv_history_item)
	}
	
	
}
