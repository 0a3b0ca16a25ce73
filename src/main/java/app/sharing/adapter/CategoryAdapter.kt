/*
 * Binds a map of transfer categories to RecyclerView rows, and each row switches between a
 * selection view and a transfer-progress view. The adapter copies the map's keys into an array
 * when it is built. Row positions index that array, and each bind looks the entry back up in the
 * map. One mode value, read once from DataHelper.intLive, picks the row layout: 0 lets the user
 * choose categories and mirrors the fetch flags in FetchData, 1 shows sending progress and 2 shows
 * receiving progress. Each bind also attaches new click listeners and brings selectedCategories in
 * line with the item's isSelection flag.
 */
package app.sharing.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import app.data.loader.DataHelper
import app.data.loader.FetchData
import app.ui.listener.CategoryListener

import com.example.transferdatamodel.models.CategoryData
import com.galrifen.elnotia.R

/**
 * Rows come from keys, not straight from the map, so code that replaces categoryDataMap must also
 * reset keys, or getItemCount and the position lookups keep using the old key set.
 */
class CategoryAdapter(
    @JvmField val context: Context,
    var categoryDataMap: HashMap<String, CategoryData>,
    @JvmField val clickListener: CategoryListener
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {

    /**
     * Kept in step with CategoryData.isSelection inside onBindViewHolder, so it only reflects rows
     * that have been bound at least once; rows never scrolled into view are not added here.
     */
    var selectedCategories = ArrayList<CategoryData>()
    /**
     * A snapshot of the map's keys taken once. For a HashMap the array order follows the map's
     * iteration order, not the order the entries were put in, and that order fixes which category
     * appears at each position.
     */
    @JvmField var keys = categoryDataMap.keys.toTypedArray()
    /**
     * Read once when the adapter is built, with null treated as 0. The when block in
     * onBindViewHolder handles 0 (selecting), 1 (sending) and 2 (receiving). Any other value skips
     * all three branches, and the row keeps only the common title, icon and detail text. The field
     * can be reassigned later.
     */
    @JvmField var transferMode = DataHelper.intLive.value ?: 0
    /**
     * Icons are picked by row position, not by category, so icon index 3 goes to whichever key
     * sits at keys[3].
     */
    val icons = context.resources.obtainTypedArray(R.array.category_icons)

    /**
     * The count comes from the key snapshot, so entries added to categoryDataMap later are not
     * shown until keys is rebuilt.
     */
    override fun getItemCount(): Int {
        return keys.size
    }

    /**
     * First fills the fields every mode shares, then lets transferMode decide which views are
     * visible and what the detail text says, then wires the click listeners and syncs
     * selectedCategories. Visibility is set view by view in each branch, so the order of steps
     * matters: later branches override earlier ones.
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {

        // Guards against the map or the key array being shorter than the position RecyclerView
        // asks for, for example after entries were removed from the map without rebuilding keys.
        if (position >= categoryDataMap.size || position >= keys.size) {
            return
        }
        // A key that is no longer in the map stops the bind early, and the holder keeps whatever
        // it last showed.
        val categoryData = categoryDataMap[keys[position]] ?: return
        holder.apply {

            // getDrawable(position) fails if the category_icons array has fewer entries than there
            // are rows.
            icon.setImageDrawable(icons.getDrawable(position))
            Log.d("TAG", "onBindViewHolder: category icon111." + icons.getDrawable(position))
            titleText.text = categoryData.categoryName

            // Shows selected over total items, for example 2 selected of 10 gives "2/10".
            val progressDetail = categoryData.selectedItems.toString() + "/" + categoryData.totalItems

            // The default is written back into the shared CategoryData, not just shown, so later
            // binds and other readers see "0 Bytes" too.
            if (categoryData.totalSizeTxt == null) categoryData.totalSizeTxt = "0 Bytes"

            //to avoid "item" changes to "items"
            if (categoryData.totalItems.toInt() == 1) {
                // With totalItems 1 and selectedItems 0 this reads "0/1 item, 0 Bytes"; with 5
                // items it uses the plural form instead.
                detailText.text = "$progressDetail item, ${categoryData.totalSizeTxt}"

            } else {
                detailText.text = "$progressDetail items, ${categoryData.totalSizeTxt}"
            }
            selectionBox.isChecked = categoryData.isSelection
        }
        //checks if transfer happening or not
        when (transferMode) {
            //no transfer happening: categories can be selected
            0 ->{
                println("CategoryAdapter @@@@@")
                val context = this.context
                // Selection mode hides the progress block that modes 1 and 2 make visible, because
                // a recycled holder may arrive from a transfer-mode bind.
                holder.selectionBox.visibility = View.VISIBLE
                holder.progressLayout.visibility = View.GONE

                val imageTitle = context.getString(R.string.images)
                val videoTitle = context.getString(R.string.videos)
                val audioTitle = context.getString(R.string.audio)
                val docTitle = context.getString(R.string.documents)
                val appTitle = context.getString(R.string.apps)
                val contactTitle = context.getString(R.string.contacts)
                val smsTitle = context.getString(R.string.sms)
                val calendarTitle = context.getString(R.string.calendar)
                val callLogsTitle = context.getString(R.string.call_logs_title)
                val otherTitle = context.getString(R.string.other)

                // The nested checks hide the arrow for calendar, call logs, SMS and contacts;
                // every other name leaves the arrow as it was. The category branches below may
                // then set it again.
                var categoryName = categoryData.categoryName
                if(categoryName != calendarTitle){
                    categoryName = categoryData.categoryName
                    if(categoryName != callLogsTitle){
                        categoryName = categoryData.categoryName
                        if(categoryName != smsTitle){
                            categoryName = categoryData.categoryName
                            if (categoryName == contactTitle){
                                holder.arrowImage.visibility = View.GONE
                            }
                        } else {
                            holder.arrowImage.visibility = View.GONE
                        }
                    } else {
                        holder.arrowImage.visibility = View.GONE
                    }

                } else {
                    holder.arrowImage.visibility = View.GONE
                }

                // Each category name picks one branch of three possible states. Every branch sets
                // reloadButton, selectionBox, detailText and loadingProgress so that a recycled
                // row shows no leftovers from another category.
                categoryName = categoryData.categoryName
                // Images and videos skip the FetchData flags and depend only on the item's own
                // isLoading flag. The arrow is always shown for them, and the reload button never
                // is.
                if (categoryName == imageTitle || categoryName == videoTitle){
                    holder.arrowImage.visibility = View.VISIBLE

                    holder.reloadButton.visibility = View.GONE
                    holder.detailText.visibility = View.VISIBLE
                    // While loading, the spinner takes the checkbox's place so the category cannot
                    // be ticked before its counts are ready.
                    if(categoryData.isLoading){
                        holder.loadingProgress.visibility = View.VISIBLE
                        holder.selectionBox.visibility = View.GONE
                    } else {
                        holder.loadingProgress.visibility = View.GONE
                        holder.selectionBox.visibility = View.VISIBLE
                    }
                }
                else if (categoryName == contactTitle){
                    // Neither fetching nor done means nothing has started, so only the reload
                    // button shows. For contacts the arrow stays hidden from the earlier check in
                    // every state.
                    if (!FetchData.contactsFetching && !FetchData.contactsDone){
                        holder.reloadButton.visibility = View.VISIBLE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.GONE
                    } else if (FetchData.contactsFetching && !FetchData.contactsDone){
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.VISIBLE
                    } else {
                        holder.loadingProgress.visibility = View.GONE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.VISIBLE
                        holder.detailText.visibility = View.VISIBLE
                    }
                }
                else if (categoryName == audioTitle){
                    // Audio follows the same three states as contacts, but it also hides the arrow
                    // until a fetch has started. The arrow shows while fetching and after done.
                    if (!(FetchData.audioFetching) && !(FetchData.audioDone)){
                        holder.arrowImage.visibility = View.GONE
                        holder.reloadButton.visibility = View.VISIBLE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.GONE
                    } else if (FetchData.audioFetching && !(FetchData.audioDone)){
                        holder.arrowImage.visibility = View.VISIBLE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.VISIBLE
                    } else {
                        holder.arrowImage.visibility = View.VISIBLE
                        holder.loadingProgress.visibility = View.GONE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.VISIBLE
                        holder.detailText.visibility = View.VISIBLE
                    }
                }
                else if (categoryName == docTitle){
                    // Documents use the same three-state rule and arrow handling as audio, driven
                    // by the documents flags.
                    if (!(FetchData.documentsFetching) && !(FetchData.documentsDone)){
                        holder.arrowImage.visibility = View.GONE
                        holder.reloadButton.visibility = View.VISIBLE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.GONE
                    } else if (FetchData.documentsFetching && !(FetchData.documentsDone)){
                        holder.arrowImage.visibility = View.VISIBLE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.VISIBLE
                    } else {
                        holder.arrowImage.visibility = View.VISIBLE
                        holder.loadingProgress.visibility = View.GONE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.VISIBLE
                        holder.detailText.visibility = View.VISIBLE
                    }
                }
                else if (categoryName == appTitle){
                    // Same three states, driven by FetchData.appsFetching and FetchData.appsDone.
                    if (!(FetchData.appsFetching) && !(FetchData.appsDone)){
                        holder.arrowImage.visibility = View.GONE
                        holder.reloadButton.visibility = View.VISIBLE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.GONE
                    } else if (FetchData.appsFetching && !(FetchData.appsDone)){
                        holder.arrowImage.visibility = View.VISIBLE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.VISIBLE
                    } else {
                        holder.arrowImage.visibility = View.VISIBLE
                        holder.loadingProgress.visibility = View.GONE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.VISIBLE
                        holder.detailText.visibility = View.VISIBLE
                    }
                }
                else if (categoryName == smsTitle){
                    // The SMS states match the contacts ones. The arrow was hidden earlier and is
                    // not touched here.
                    if (!(FetchData.smsFetching) && !(FetchData.smsDone)){
                        holder.reloadButton.visibility = View.VISIBLE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.GONE
                    } else if (FetchData.smsFetching && !(FetchData.smsDone)){
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.VISIBLE
                    } else {
                        holder.loadingProgress.visibility = View.GONE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.VISIBLE
                        holder.detailText.visibility = View.VISIBLE
                    }
                }
                else if (categoryName == calendarTitle){
                    // The calendar uses the same reload, spinner or selectable states, with the
                    // arrow left hidden from the earlier check.
                    if (!(FetchData.calendarFetching) && !(FetchData.calendarDone)){
                        holder.reloadButton.visibility = View.VISIBLE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.GONE
                    } else if (FetchData.calendarFetching && !(FetchData.calendarDone)){
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.VISIBLE
                    } else {
                        holder.loadingProgress.visibility = View.GONE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.VISIBLE
                        holder.detailText.visibility = View.VISIBLE
                    }
                }
                else if (categoryName == callLogsTitle){
                    // Call logs follow the same pattern, driven by the callLogs flags, with no
                    // arrow.
                    if (!(FetchData.callLogsFetching) && !(FetchData.callLogsDone)){
                        holder.reloadButton.visibility = View.VISIBLE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.GONE
                    } else if (FetchData.callLogsFetching && !(FetchData.callLogsDone)){
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.VISIBLE
                    } else {
                        holder.loadingProgress.visibility = View.GONE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.VISIBLE
                        holder.detailText.visibility = View.VISIBLE
                    }
                }
                else if (categoryName == otherTitle){
                    // The other category shows or hides the arrow in the same way as audio,
                    // documents and apps.
                    if (!(FetchData.otherFetching) && !(FetchData.otherDone)){
                        holder.arrowImage.visibility = View.GONE
                        holder.reloadButton.visibility = View.VISIBLE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.GONE
                    } else if (FetchData.otherFetching && !(FetchData.otherDone)){
                        holder.arrowImage.visibility = View.VISIBLE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.GONE
                        holder.detailText.visibility = View.GONE
                        holder.loadingProgress.visibility = View.VISIBLE
                    } else {
                        holder.arrowImage.visibility = View.VISIBLE
                        holder.loadingProgress.visibility = View.GONE
                        holder.reloadButton.visibility = View.GONE
                        holder.selectionBox.visibility = View.VISIBLE
                        holder.detailText.visibility = View.VISIBLE
                    }
                }
                // This rebuilds the same "selected/total" text as the common part above, here
                // inside mode 0 after the visibility changes.
                val progressDetail = categoryData.selectedItems.toString() + "/" + categoryData.totalItems
                //to avoid "item" changes to "items"
                if (categoryData.totalItems.toInt() == 1) {
                    holder.detailText.text = "$progressDetail item, ${categoryData.totalSizeTxt}"
                } else {
                    holder.detailText.text = "$progressDetail items, ${categoryData.totalSizeTxt}"
                }
                // The checkbox state follows the model's flag, so a row recycled from a ticked
                // category does not stay ticked.
                holder.selectionBox.isChecked = categoryData.isSelection
            }
            //when sending data is happening
            //UI changes accordingly
            1 -> {
                System.out.println("CategoryAdapter " + "${categoryData.currentProgress}")
                // Transfer modes count transferred items instead of selected ones, for example 3
                // of 5 sent gives "3/5".
                val progressDetail =
                    categoryData.currentTransferredItems.toString() + "/" + categoryData.totalItems

                // The checkbox, spinner and reload button are hidden and the progress block is
                // shown, so the user cannot change the selection during a transfer.
                holder.selectionBox.visibility = View.GONE
                holder.loadingProgress.visibility = View.GONE
                holder.progressLayout.visibility = View.VISIBLE
                holder.reloadButton.visibility = View.GONE
                categoryData.apply {
                    val contactTitle = context.getString(R.string.contacts)
                    val smsTitle = context.getString(R.string.sms)
                    val calendarTitle = context.getString(R.string.calendar)
                    val callLogsTitle = context.getString(R.string.call_logs_title)
                    // Calendar, call logs, SMS and contacts never show the arrow while a transfer
                    // runs. Other categories show it only when totalSize is above zero, so an
                    // empty category has no arrow.
                    var categoryName = categoryData.categoryName
                    if(categoryName != calendarTitle){
                        categoryName = categoryData.categoryName
                        if(categoryName != callLogsTitle){
                            categoryName = categoryData.categoryName
                            if(categoryName != smsTitle){
                                categoryName = categoryData.categoryName
                                if (categoryName != contactTitle){
                                    if (totalSize > 0)
                                        holder.arrowImage.visibility = View.VISIBLE
                                    else
                                        holder.arrowImage.visibility = View.GONE
                                } else {
                                    holder.arrowImage.visibility = View.GONE
                                }
                            } else {
                                holder.arrowImage.visibility = View.GONE
                            }
                        } else {
                            holder.arrowImage.visibility = View.GONE
                        }

                    } else {
                        holder.arrowImage.visibility = View.GONE
                    }
                }
                // The bar gets the raw value, but the label below is capped, so a progress of 120
                // shows "100%".
                holder.transferProgress.progress = categoryData.currentProgress
                if (categoryData.currentProgress > 100) {
                    holder.progressText.text = "100%"
                } else {
                    holder.progressText.text = categoryData.currentProgress.toString() + "%"
                }

                //if the transferred size text is null or empty, default to 0 bytes
                if (categoryData.currentTransferredSizeTxt.isNullOrEmpty()){
                    categoryData.currentTransferredSizeTxt = "0 bytes"
                }

                //to avoid "item" change to "items"
                if (categoryData.totalItems.toInt() == 1) {
                    if (categoryData.currentProgress == 100)
                        holder.detailText.text =
                            "$progressDetail sent, ${categoryData.currentTransferredSizeTxt} / ${categoryData.totalSizeTxt}"
                    else
                        holder.detailText.text =
                            "$progressDetail sending, ${categoryData.currentTransferredSizeTxt} / ${categoryData.totalSizeTxt}"
                } else {
                    if (categoryData.currentProgress == 100)
                        holder.detailText.text =
                            "$progressDetail sent, ${categoryData.currentTransferredSizeTxt} / ${categoryData.totalSizeTxt}"
                    else
                        holder.detailText.text =
                            "$progressDetail sending, ${categoryData.currentTransferredSizeTxt} / ${categoryData.totalSizeTxt}"
                }

            }

            //to display receive data process
            //UI changes accordingly
            2 -> {
                System.out.println("CategoryAdapter " + "${categoryData.currentProgress}")
                val progressDetail =
                    categoryData.currentTransferredItems.toString() + "/" + categoryData.totalItems
                // Receiving mode sets the same visibilities as sending mode, hiding selection and
                // reload controls and showing the progress block.
                holder.selectionBox.visibility = View.GONE
                holder.progressLayout.visibility = View.VISIBLE
                holder.loadingProgress.visibility = View.GONE
                holder.reloadButton.visibility = View.GONE
                categoryData.apply {
                    val contactTitle = context.getString(R.string.contacts)
                    val smsTitle = context.getString(R.string.sms)
                    val calendarTitle = context.getString(R.string.calendar)
                    val callLogsTitle = context.getString(R.string.call_logs_title)
                    // The arrow rule matches sending mode: the four named categories never get the
                    // arrow, and the rest show it only when totalSize is above zero.
                    var categoryName = categoryData.categoryName
                    if(categoryName != calendarTitle){
                        categoryName = categoryData.categoryName
                        if(categoryName != callLogsTitle){
                            categoryName = categoryData.categoryName
                            if(categoryName != smsTitle){
                                categoryName = categoryData.categoryName
                                if (categoryName != contactTitle){
                                    if (totalSize > 0)
                                        holder.arrowImage.visibility = View.VISIBLE
                                    else
                                        holder.arrowImage.visibility = View.GONE
                                } else {
                                    holder.arrowImage.visibility = View.GONE
                                }
                            } else {
                                holder.arrowImage.visibility = View.GONE
                            }
                        } else {
                            holder.arrowImage.visibility = View.GONE
                        }

                    } else {
                        holder.arrowImage.visibility = View.GONE
                    }
                }
                // As in sending mode, the bar takes the raw progress while the percentage label is
                // capped at 100.
                holder.transferProgress.progress = categoryData.currentProgress
                if (categoryData.currentProgress > 100) {
                    holder.progressText.text = "100%"
                } else {
                    holder.progressText.text = categoryData.currentProgress.toString() + "%"
                }
                //if the transferred size text is null or empty, default to 0 bytes
                if (categoryData.currentTransferredSizeTxt.isNullOrEmpty()){
                    categoryData.currentTransferredSizeTxt = "0 bytes"
                }

                //to avoid "item" change to "items"
                if (categoryData.totalItems.toInt() == 1) {
                    if (categoryData.currentProgress == 100)
                        holder.detailText.text =
                            "$progressDetail received, ${categoryData.currentTransferredSizeTxt} / ${categoryData.totalSizeTxt}"
                    else
                        holder.detailText.text =
                            "$progressDetail receiving, ${categoryData.currentTransferredSizeTxt} / ${categoryData.totalSizeTxt}"
                } else {
                    if (categoryData.currentProgress == 100)
                        holder.detailText.text =
                            "$progressDetail received, ${categoryData.currentTransferredSizeTxt} / ${categoryData.totalSizeTxt}"
                    else
                        holder.detailText.text =
                            "$progressDetail receiving, ${categoryData.currentTransferredSizeTxt} / ${categoryData.totalSizeTxt}"
                }

            }
        }

        //holder click listener

        holder.cardView.setOnClickListener(CategoryOpenListener(this, categoryData, position))
        // New listeners are made on each bind so they capture this row's CategoryData and holder
        // and not those of whatever the holder showed before.
        holder.selectionBox.setOnClickListener(CategorySelectListener(holder, this, categoryData))
        // The reload button only shows in mode 0 before a fetch has started, but the listener is
        // attached in every mode.
        holder.reloadButton.setOnClickListener(HolderClickListener(holder))
        //checks if data is really selected
        if (categoryData.isSelection && !(selectedCategories.contains(categoryData))) {
            selectedCategories.add(categoryData)
        }
        // Removes items whose flag was cleared elsewhere, so the list matches the flags of every
        // row bound so far.
        if (!categoryData.isSelection && selectedCategories.contains(categoryData)) {
            selectedCategories.remove(categoryData)
        }

    }

    /**
     * Every row uses the same item_category_list layout, and viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // gives the root its layout params.
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_category_list, parent, false)
        return CategoryViewHolder(itemView)
    }

    //to access view of item
    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The views are looked up once per holder and reused on every bind, so onBindViewHolder
         * must set each one that can differ between rows.
         */
        val icon: ImageView = itemView.findViewById(R.id.iv_category)
        val titleText: TextView = itemView.findViewById(R.id.txt_category_title)
        val detailText: TextView = itemView.findViewById(R.id.txt_cateogry_detail)
        /**
         * The checkbox, spinner and reload button are exposed as plain fields because the
         * listeners take the holder and switch these views.
         */
        @JvmField val selectionBox: CheckBox = itemView.findViewById(R.id.cb_selection)
        val progressLayout: RelativeLayout = itemView.findViewById(R.id.rl_progress)
        val transferProgress: ProgressBar = itemView.findViewById(R.id.transfer_progress)
        val progressText: TextView = itemView.findViewById(R.id.txt_progress)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        @JvmField val loadingProgress: ProgressBar = itemView.findViewById(R.id.progressbar)
        val arrowImage: ImageView = itemView.findViewById(R.id.img_arrow)
        /**
         * The reload button is an ImageView with a click listener, shown only in mode 0 for
         * categories whose fetch has not started.
         */
        @JvmField val reloadButton: ImageView = itemView.findViewById(R.id.btn_reload)
    }

}
