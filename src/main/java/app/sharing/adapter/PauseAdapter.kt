/*
 * Lists paused transfers as one card per PauseData, showing direction, peer device and formatted
 * current and total sizes. A shareType of 0 shows an outgoing transfer with the resume area
 * visible; any other value shows an incoming transfer with that area hidden. Tapping the card
 * builds a PauseClickListener from the item, its key and this adapter. The delete icon builds a
 * TransferKeyClickListener from this adapter and the row position.
 */
package app.sharing.adapter

import kotlin.jvm.internal.Ref
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.galrifen.elnotia.R
import com.evdadex.share.models.PauseData
import com.evdadex.share.util.FileUtils

class PauseAdapter(
	private val context: Context,
	@JvmField var pauseItems: ArrayList<PauseData>,
	onDeleteClick: PauseActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	/**
	 * itemListener and deleteListener hold the same listener passed to the constructor.
	 */
	private val itemListener: PauseActionListener = onDeleteClick
	@JvmField val deleteListener: PauseActionListener = onDeleteClick
	
	override fun getItemCount(): Int {
		return pauseItems.size
	}

	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val resumeHolder = holder as PauseHolder
		val pauseData: PauseData = pauseItems[position]
		var key: String? = null
		// Both sizes must be non-null: a null size leaves its string null, and the !! checks below
		// then throw a NullPointerException.
		var curBytes = pauseData.currentTransferSize?.let { FileUtils.formatFileSize(it.toLong()) }
		var totalBytes = pauseData.totalTransferSize?.let { FileUtils.formatFileSize(it.toLong()) }
		
		key = pauseData.key
		// Lower-cases the byte unit, so "512 Bytes" becomes "512 bytes". KB or MB values are left
		// alone because a digit, not a space, comes before their unit.
		if(curBytes!!.contains(" B")){
			 curBytes = curBytes.replace(" Bytes", " bytes")
		}
		if(totalBytes!!.contains(" B")){
			totalBytes = totalBytes.replace(" Bytes", " bytes")
		}
		if (pauseData.shareType == 0) {
			resumeHolder.resumeLayout.visibility = View.VISIBLE
			resumeHolder.titleView.text =  "Sending to ${pauseData.receiverDevice}"
			resumeHolder.detailView.text = "Total: $totalBytes , $curBytes Sent"
			resumeHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_pending_send))
		} else {
			resumeHolder.resumeLayout.visibility = View.GONE
			resumeHolder.titleView.text = "Receiving from ${pauseData.senderDevice}"
			resumeHolder.detailView.text ="Total: $totalBytes , $curBytes Received"
			resumeHolder.icon.setImageDrawable(context.getDrawable(R.drawable.ic_pending_received))
		}
		
		
		
		// The key read at bind time is passed inside a Ref.ObjectRef holder rather than as a plain
		// String.
		resumeHolder.cardView.setOnClickListener(
			PauseClickListener(
				pauseData,
				Ref.ObjectRef<String?>().apply { element = key },
				this
			)
		)
		// The delete handler gets the position from bind time, not the key.
		resumeHolder.deleteButton.setOnClickListener(TransferKeyClickListener(this, position))
	}
	
	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): RecyclerView.ViewHolder {
	
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pause_list, parent, false)
		return PauseHolder(view)
	}
	
	inner class PauseHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val icon: ImageView = itemView.findViewById(R.id.iv_send_receive)
		val titleView: TextView = itemView.findViewById(R.id.txt_history_title)
		val detailView: TextView = itemView.findViewById(R.id.txt_history_detail)
		val resumeLayout : RelativeLayout = itemView.findViewById(R.id.rl_resume)
		val cardView : CardView = itemView.findViewById(R.id.card_view_resume)
		val deleteButton :ImageView = itemView.findViewById(R.id.iv_delete)
		
	}
	
	
	
	/**
	 * Both callbacks take a transfer key, which may be null.
	 */
	interface PauseActionListener {
		fun onResume(key: String?)
		fun onDelete(key: String?)
	}
	
}
