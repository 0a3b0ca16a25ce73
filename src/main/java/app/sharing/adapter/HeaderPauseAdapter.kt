/*
 * Shows one row per date header string, reformatted for display. Each row holds a nested vertical
 * list of the PauseData entries stored under that exact string in pauseMap. The shared
 * PauseActionListener is handed to every nested PauseAdapter, so resume and delete actions from
 * any group reach one listener.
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
import com.evdadex.share.models.PauseData
import java.text.SimpleDateFormat
import java.util.Date

class HeaderPauseAdapter(
	private val context: Context,
	private var headers: java.util.ArrayList<String>,
	private var pauseMap: HashMap<String, ArrayList<PauseData>>,
	private val deleteListener: PauseAdapter.PauseActionListener
) :
	RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	override fun getItemCount(): Int {
		return headers.size
	}
	
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val dateHolder = holder as PauseHeaderHolder
		// Each header must match this pattern or parse throws ParseException; the display pattern
		// replaces the numeric month with the default locale's short month name.
		val sdf =
			SimpleDateFormat("dd-MM-yyyy hh:mm:ss")
		val sdfs = SimpleDateFormat("dd MMM yyyy hh:mm:ss")
		
		
		val dt: Date = sdf.parse(headers.get(position))
		
		val resultText: String = sdfs.format(dt)
		dateHolder.dateView.text = resultText
		dateHolder.itemList.layoutManager = LinearLayoutManager(context)
		
		var adapterItem: PauseAdapter? = null
		
		
		// A header with no map entry leaves adapterItem null, and setting a null adapter clears
		// whatever list the recycled row showed before.
		if (pauseMap.get(headers.get(position)) != null) {
			adapterItem = PauseAdapter(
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
		return PauseHeaderHolder(view)
	}
	
	inner class PauseHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		
		val dateView: TextView = itemView.findViewById(R.id.txt_date)
		
		val itemList: RecyclerView = itemView.findViewById(R.id.rv_history_item)
	}
	
	
}
