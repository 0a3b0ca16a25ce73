/*
 * Shows one row per entry of a category map, with an item count and name, a size text and an icon
 * picked from the category name. The keys are copied into an array once at construction, which
 * fixes both the row count and the row order. Each bind looks the CategoryData up again by key, so
 * changed values show after a rebind, but keys added to or removed from the map later do not
 * change the rows.
 */
package app.files.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.transferdatamodel.models.CategoryData
import com.galrifen.elnotia.R
import java.util.HashMap

class CategoryAdapter(
    private val context: Context,
    private val categoryMap: HashMap<String, CategoryData>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The order of this array is HashMap iteration order, which does not follow insertion or name
     * order, so rows may appear in any order.
     */
    private val categoryNames = categoryMap.keys.toTypedArray()

    override fun getItemCount(): Int {
        return categoryNames.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.item_category_history_list, parent, false)
        return CategoryHolder(rootView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as CategoryHolder
        // If a key has been removed from the map since construction, this is null and the safe
        // calls below print the text "null" in the row.
        val categoryItem = categoryMap[categoryNames[position]]
        // For totalItems 12 and categoryName "Images" the row reads "12 Images".
        holder.itemText?.text = "${categoryItem?.totalItems} ${categoryItem?.categoryName}"
        holder.sizeText?.text = "${categoryItem?.totalSizeTxt}"

        // The match is exact and case-sensitive on categoryName, not on the map key. A name
        // outside these ten leaves the icon unchanged, so a recycled row keeps the icon of the
        // item it showed before.
        if (categoryItem?.categoryName == "Images"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_images))
        }else if (categoryItem?.categoryName == "Videos"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_videos))
        }else if (categoryItem?.categoryName == "Audio"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_audios))
        }else if (categoryItem?.categoryName == "Documents"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_doc))
        }else if (categoryItem?.categoryName == "Calender"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_calendar))
        }else if (categoryItem?.categoryName == "Call Logs"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_call_logs))
        }else if (categoryItem?.categoryName == "Apps"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_apps))
        }else if (categoryItem?.categoryName == "SMS"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sms))
        }else if (categoryItem?.categoryName == "Contacts"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_contact))
        }else if (categoryItem?.categoryName == "Others"){
            holder.iconView?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_other_files))
        }
    }

    class CategoryHolder internal constructor(itemView : View) : RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView? = itemView.findViewById(R.id.iv_category)
        var itemText: TextView? = itemView.findViewById(R.id.txt_category_item)
        var sizeText: TextView? = itemView.findViewById(R.id.txt_category_size)
    }
}
