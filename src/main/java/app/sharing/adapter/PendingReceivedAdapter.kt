/*
 * Lists pending received transfers as one row per TransferFileData, with the sender name as the
 * title and the formatted transfer size as the detail. Rows whose shareType is 1 hide the import
 * area, and all others show it. The next and delete buttons each get a handler built from this
 * adapter and the row position. The ReceivedActionListener is stored in two fields.
 */
package app.sharing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrifen.elnotia.R
import com.evdadex.share.models.TransferFileData
import com.evdadex.share.util.FileUtils

class PendingReceivedAdapter(
	@JvmField val context: Context,
	@JvmField var transferFiles: ArrayList<TransferFileData>,
	onDeleteClick: ReceivedActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	private val itemListener: ReceivedActionListener = onDeleteClick
	@JvmField val deleteListener: ReceivedActionListener = onDeleteClick
	
	override fun getItemCount(): Int {
		return transferFiles.size
	}
	
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val fileHolder = holder as PendingReceivedHolder
		val pauseData: TransferFileData = transferFiles[position]


			// Both branches set the visibility so that a recycled row never keeps the previous
			// row's import area.
			if (pauseData.shareType == 1) {

				fileHolder.importLayout.visibility = View.GONE
			}
			else {

				fileHolder.importLayout.visibility = View.VISIBLE
			}
		// formatFileSize must return non-null here, or the !! throws.
		val size = FileUtils.formatFileSize(pauseData.transferFilesSize)!!
		var edtSize =size
		// Expands a bare byte unit: "512 B" becomes "512 Bytes". "512 Bytes" is skipped by the
		// second check, and "1.5 MB" has no space before its B, so it is left alone.
		if(size.contains(" B")
				&& !size.contains("Bytes")){
			edtSize =
				size.replace(" B", " Bytes")
		}

		// The string template turns a null senderName into the text null.
		fileHolder.titleView.text = "${pauseData.senderName}"
		fileHolder.detailView.text =edtSize
		
		fileHolder.nextButton.setOnClickListener(
			ReceivedFilesClickListener(this, position)
		)
		fileHolder.deleteButton.setOnClickListener(TransferDateClickListener(this, position))
	}
	
	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_pending_received_list, parent, false)
		return PendingReceivedHolder(view)
	}
	
	inner class PendingReceivedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val titleView: TextView = itemView.findViewById(R.id.txt_history_title)
		val detailView: TextView = itemView.findViewById(R.id.txt_history_detail)
		val nextButton : TextView = itemView.findViewById(R.id.iv_next)
		val deleteButton :TextView = itemView.findViewById(R.id.iv_delete)
		val importLayout : RelativeLayout = itemView.findViewById(R.id.rl_import_btn)
	}
	
	

	
	interface ReceivedActionListener {
		fun onImport(key: String?)
	}
}
