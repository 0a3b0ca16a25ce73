/*
 * Shows FoldersData rows in a RecyclerView and draws each row one of four ways, chosen by
 * displayMode, which is read once from DataHelper.intLive when the adapter is built. Mode 0 shows
 * a selection checkbox with selected/total counts. Modes 1 and 2 show send or receive progress.
 * Mode 3 inserts empty FoldersData placeholders into the list and shows an ad holder in those
 * rows. Every row inflates the same layout, binding switches which of its parts are visible, and
 * each bind attaches a FolderClickListener and an ItemSelectionListener for that position.
 */
package app.sharing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.data.loader.DataHelper
import app.ui.listener.CategoryListener
import com.example.transferdatamodel.models.FoldersData
import com.galrifen.elnotia.R

/**
 * folderList is kept by reference as folders, so the caller's list and this adapter see the same
 * items, including any placeholders added in mode 3.
 */
class FolderListAdapter(
	mContext: Context,
	folderList: ArrayList<FoldersData>,
	clickItemListener: CategoryListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	@JvmField val context: Context
	var folders: ArrayList<FoldersData>
	@JvmField val itemClickListener : CategoryListener
	// 0: selection, 1: sending, 2: receiving, 3: item list with ad slots
	var displayMode: Int? = 0
	/**
	 * View type for real folder rows in mode 3; placeholder rows use 0. These values are only
	 * compared in mode 3.
	 */
	val folderViewType = 1

	/**
	 * Runs once, so later changes to DataHelper.intLive do not change how this adapter draws its
	 * rows. If intLive holds null, displayMode is null and no branch of the mode switch in
	 * onBindViewHolder matches.
	 */
	init {
		context = mContext
		folders = folderList
		itemClickListener = clickItemListener
		displayMode = DataHelper.intLive.value
		if(displayMode !=null && displayMode == 3){
			// Insert placeholder items at the positions used for native ads
			var index = 0
			while (index < folders.size) {
				// The bound follows the list as it grows. With 20 folders, placeholders go in at
				// 2, 14 and 21, giving 23 rows; each insert shifts later folders down one.
				if((index == 2 || (index % 7 ==0 && index>7) )){
					// This inserts into the caller's own ArrayList, so the placeholders also
					// appear in any other code holding that list.
					folders.add(index, FoldersData())
				}
				index++
			}
		}
	}

	override fun getItemCount(): Int {
		return folders.size
	}

	/**
	 * In mode 3 this returns 0 at the same positions the init loop filled (2, then each multiple
	 * of 7 above 7), and folderViewType everywhere else. In other modes the position itself is the
	 * type, so 4 rows give types 0 to 3.
	 */
	override fun getItemViewType(position: Int): Int {
		if(displayMode !=null && displayMode == 3){
			return if(position == 2 || (position % 7 ==0 && position>7) ) 0 else folderViewType
		}
		return position
	}

	/**
	 * Ids equal positions, so an id is tied to a row's place in the list rather than to the folder
	 * in it.
	 */
	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

		// The cast holds because onCreateViewHolder returns a FolderViewHolder for every view
		// type.
		val folderViewHolder = viewHolder as FolderViewHolder
		val folderData = folders[position]
		folderViewHolder.titleText.text = folderData?.folderName
		// Modes 0 to 2 never set the visibility of cardView or adsHolder; only mode 3 switches
		// between them.
		when (displayMode) {
			0 -> {
				bindCheckBoxSelection(folderViewHolder, position)
			}
			1 -> bindProgressUpload(folderViewHolder, position)
			2 -> bindProgressDownload(folderViewHolder, position)
			3 -> {
				when (getItemViewType(position)) {
					folderViewType -> {
						folderViewHolder.cardView.visibility = View.VISIBLE
						folderViewHolder.adsHolder.visibility = View.GONE
						folderViewHolder.selectionCheckBox.visibility = View.GONE
						folderViewHolder.progressLayout.visibility = View.GONE
						// The arrow is hidden only when the item count and the total size are both
						// zero. A folder with 0 items but a nonzero size still shows it.
						if (folderData?.totalItems?.toLong() == 0L && folderData.totalSize == 0L)
							folderViewHolder.arrowIcon.visibility = View.GONE else
							folderViewHolder.arrowIcon.visibility = View.VISIBLE
						val items = "" + folderData?.totalItems;
						// Only exactly 1 gets the singular word. With 3 items and a size text of
						// "4 MB" the detail reads "3 items ,4 MB", and 0 items also reads "items".
						if (folderData!!.totalItems.toInt() == 1)
							folderViewHolder.detailText.text = "$items item ," + folderData.totalSizeTxt
						else
							folderViewHolder.detailText.text = "$items items ," + folderData.totalSizeTxt

					}
					// Placeholder row: the card is hidden and the ad holder shown. removeAllViews
					// clears any views left in the banner when the row view is reused.
					0 -> {
						folderViewHolder.cardView.visibility = View.GONE
						folderViewHolder.adsHolder.visibility = View.VISIBLE
						folderViewHolder.adsBanner.removeAllViews()
					}
				}
			}
		}

		// Listeners are attached in every mode, placeholder rows included. Each one holds the
		// position it was bound with, and every bind creates new listener objects.
		val clickListener = FolderClickListener(folderData, this, position)
		folderViewHolder.cardView.setOnClickListener(clickListener)
		val selectionListener = ItemSelectionListener(this, position)
		folderViewHolder.selectionCheckBox.setOnClickListener(selectionListener)
	}

	/**
	 * The detail reads selected over total. For 2 of 5 selected it shows "2/5 items ,"; the
	 * singular test looks only at totalItems, so "0/1" shows "item".
	 */
	private fun bindCheckBoxSelection(folderViewHolder: FolderViewHolder, position: Int) {
		folderViewHolder.selectionCheckBox.visibility = View.VISIBLE
		folderViewHolder.progressLayout.visibility = View.GONE
		folderViewHolder.selectionCheckBox.isChecked = folders[position]!!.isSelection
		if (folders[position]!!.totalItems.toLong() == 0L && folders[position]!!.totalSize == 0L)
			folderViewHolder.arrowIcon.visibility = View.GONE else
			folderViewHolder.arrowIcon.visibility = View.VISIBLE
		val totalItems = "" + folders[position]!!.selectedItems + "/" + folders[position]!!!!.totalItems;
		if (folders[position]!!.totalItems.toInt() == 1)
			folderViewHolder.detailText.text = "$totalItems item ," + folders[position]!!.totalSizeTxt
		else
			folderViewHolder.detailText.text = "$totalItems items ," + folders[position]!!.totalSizeTxt

	}

	/**
	 * The bar gets the raw currentProgress, while the text is capped at "100%". "received" appears
	 * only when progress equals exactly 100, so progress 40 with 2 of 5 items shows "40%" and "2/5
	 * receiving,". The singular and plural branches differ only in spacing.
	 */
	private fun bindProgressDownload(folderViewHolder: FolderViewHolder, position: Int) {
		folderViewHolder.selectionCheckBox.visibility = View.GONE
		folderViewHolder.progressLayout.visibility = View.VISIBLE
		if (folders[position]!!.totalItems.toLong() == 0L && folders[position]!!.totalSize == 0L)
			folderViewHolder.arrowIcon.visibility = View.GONE else
			folderViewHolder.arrowIcon.visibility = View.VISIBLE

		folderViewHolder.transferProgressBar.progress = folders[position]!!.currentProgress
		if (folders[position]!!.currentProgress > 100) folderViewHolder.progressText.text = "" +
				"100%" else folderViewHolder.progressText.text = "" + folders[position]!!.currentProgress + "%"
		val currentTransferredItems = "" + folders[position]!!.currentTransferredItems +
				"/" + folders[position]!!.totalItems;
		if (folders[position]!!.totalItems.toInt() == 1) {
			if (folders[position]!!.currentProgress == 100) folderViewHolder.detailText.text = currentTransferredItems + " received," + folders[position]!!.currentTransferredSizeTxt + " / " + folders[position]!!.totalSizeTxt else folderViewHolder.detailText.text = currentTransferredItems + " receiving," + folders[position]!!.currentTransferredSizeTxt + " / " + folders[position]!!.totalSizeTxt
		} else {
			if (folders[position]!!.currentProgress == 100) folderViewHolder.detailText.text = currentTransferredItems + " received, " + folders[position]!!.currentTransferredSizeTxt + " / " + folders[position]!!.totalSizeTxt else folderViewHolder.detailText.text = currentTransferredItems + " receiving," + folders[position]!!.currentTransferredSizeTxt + " /  " + folders[position]!!.totalSizeTxt
		}
	}

	/**
	 * Same steps as bindProgressDownload but with "sent"/"sending". Progress 100 with 3 of 3 items
	 * shows "100%" and "3/3 sent, " followed by the transferred and total size texts.
	 */
	private fun bindProgressUpload(folderViewHolder: FolderViewHolder, position: Int) {
		folderViewHolder.selectionCheckBox.visibility = View.GONE
		folderViewHolder.progressLayout.visibility = View.VISIBLE
		if (folders[position]!!.totalItems.toLong() == 0L && folders[position]!!.totalSize == 0L)
			folderViewHolder.arrowIcon.visibility = View.GONE
		else folderViewHolder.arrowIcon.visibility = View.VISIBLE

		folderViewHolder.transferProgressBar.progress = folders[position]!!.currentProgress
		if (folders[position]!!.currentProgress > 100) folderViewHolder.progressText.text = "" + "100%" else folderViewHolder.progressText.text = "" + folders[position]!!.currentProgress + "%"
		val currentTransferredItems = "" + folders[position]!!.currentTransferredItems +
				"/" + folders[position]!!.totalItems;
		if (folders[position]!!.totalItems.toInt() == 1) {
			if (folders[position]!!.currentProgress == 100)
				folderViewHolder.detailText.text = currentTransferredItems + " sent, " + folders[position]!!.currentTransferredSizeTxt + " / " + folders[position]!!.totalSizeTxt else folderViewHolder.detailText.text = currentTransferredItems + " sending, " + folders[position]!!.currentTransferredSizeTxt + " / " + folders[position]!!.totalSizeTxt
		} else {
			if (folders[position].currentProgress == 100) folderViewHolder.detailText.text = currentTransferredItems + " sent, " + folders[position]!!.currentTransferredSizeTxt + " / " + folders[position]!!.totalSizeTxt else folderViewHolder.detailText.text = currentTransferredItems + " sending, " + folders[position]!!.currentTransferredSizeTxt + " /  " + folders[position]!!.totalSizeTxt
		}
	}

	/**
	 * viewType is ignored. Every row, placeholder or folder, inflates item_folder_list, which
	 * holds both the card and the ad holder that binding shows or hides.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

		val layoutView: View =
			LayoutInflater.from(parent.context).inflate(R.layout.item_folder_list, parent, false)
		return FolderViewHolder(layoutView)
	}

	/**
	 * Looks up the row's ten child views once per holder, so each bind reuses them instead of
	 * searching the layout again.
	 */
	inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		var cardView: CardView
		var titleText: TextView
		var detailText: TextView
		var selectionCheckBox: CheckBox
		var arrowIcon: ImageView
		var progressLayout: RelativeLayout
		var progressText: TextView
		var transferProgressBar: ProgressBar
		var adsHolder: LinearLayout
		var adsBanner: LinearLayout

		init {
			titleText = itemView.findViewById(R.id.txt_category_title)
			detailText = itemView.findViewById(R.id.txt_cateogry_detail)
			selectionCheckBox = itemView.findViewById(R.id.cb_selection)
			cardView = itemView.findViewById(R.id.card_view)
			arrowIcon = itemView.findViewById(R.id.img_arrow)
			progressLayout = itemView.findViewById(R.id.rl_progress)
			transferProgressBar = itemView.findViewById(R.id.transfer_progress)
			progressText = itemView.findViewById(R.id.txt_progress)
			adsHolder = itemView.findViewById(R.id.nativeAdsholder)
			adsBanner = itemView.findViewById(R.id.nativeAdsbanner)
		}
	}
}
