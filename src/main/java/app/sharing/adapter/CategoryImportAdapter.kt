/*
 * Binds CategoryData entries to import rows. Each bind compares the entry's categoryName with
 * localized string resources to pick a hint subtitle and an icon. The entry's import flag then
 * sets the button label and whether the hint shows. A tap anywhere on the row is forwarded to the
 * import button, whose handler is built on each bind from the holder, this adapter, the position
 * and the category name.
 */
package app.sharing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.transferdatamodel.models.CategoryData
import com.galrifen.elnotia.R

class CategoryImportAdapter(
	@JvmField val context: Context,
	@JvmField var key: String,
	@JvmField var categories: ArrayList<CategoryData>,
	var itemClick: CategoryClickListener,
	@JvmField var importEnabled: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
	
	
	/**
	 * Same object as itemClick, exposed as a plain JVM field so the click helper classes can reach
	 * it.
	 */
	@JvmField val clickListener: CategoryClickListener = itemClick
	
	override fun getItemCount(): Int {
		return categories.size
	}
	
	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val categoryHolder = holder as CategoryHolder
		
		// categoryName can be null in the model, but the when below unwraps it with !!, so a null
		// name throws a NullPointerException during binding.
		val category = categories[position].categoryName
		
		categoryHolder.titleView.text = category
		var sub = ""
		// The branches compare with getString results, so a name matches only if it equals the
		// resource text in the current locale; a name that matches no branch keeps the empty
		// subtitle.
		when (category!!) {
			context.getString(R.string.contacts) -> {
				sub = "Tap to copy your contacts"
			}
			context.getString(R.string.call_log) -> {
				sub = "Tap on Import to copy call logs"
			}
			context.getString(R.string.sms) -> {
				sub = "Tap on Import to copy text messages"
			}
			context.getString(R.string.calendar) -> {
				sub = "Tap on import to sync calendar"
			}
			context.getString(R.string.images),
			context.getString(R.string.video),
			context.getString(R.string.audio),
			context.getString(R.string.app),
			context.getString(R.string.documents) -> {
				sub = ""
			}
		}
		categoryHolder.subtitleView.text = sub
		
		// Unlike the subtitle when, this one has an else, so any name that equals none of the nine
		// resource strings gets ic_other_files.
		val icon = when (category) {
			context.getString(R.string.images) -> {
				R.drawable.ic_images
			}
			context.getString(R.string.video) -> {
				R.drawable.ic_videos
			}
			context.getString(R.string.audio) -> {
				R.drawable.ic_audios
			}
			context.getString(R.string.app) -> {
				R.drawable.ic_apps
			}
			context.getString(R.string.documents) -> {
				R.drawable.ic_doc
			}
			context.getString(R.string.contacts) -> {
				R.drawable.ic_contact
			}
			context.getString(R.string.call_log) -> {
				R.drawable.ic_call_logs
			}
			context.getString(R.string.calendar) -> {
				R.drawable.ic_calendar
			}
			context.getString(R.string.sms) -> {
				R.drawable.ic_sms
			}
			else -> {
				R.drawable.ic_other_files
			}

		}
		categoryHolder.iconView.background = ContextCompat.getDrawable(context, icon)

		// Both branches set the label and the subtitle visibility because holders are reused and
		// would otherwise keep the previous row's state.
		if (categories[position].import) {
			categoryHolder.subtitleView.visibility = View.VISIBLE
			categoryHolder.importButton.text = context.getString(R.string.imports)
		} else {
			categoryHolder.importButton.text = context.getString(R.string.view)
			categoryHolder.subtitleView.visibility =View.GONE
		}


		
		// A row tap calls performClick on the import button, so the row and the button run the
		// same handler.
		categoryHolder.rowLayout.setOnClickListener(CategoryImportClickListener(categoryHolder))
		// The position is captured at bind time and is not read again when the click happens.
		categoryHolder.importButton.setOnClickListener(
			CategoryItemClickListener(
				categoryHolder,
				this,
				position,
				category
			)
		)

	}
	
	override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): RecyclerView.ViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_import_required, parent, false)
		return CategoryHolder(view)
	}
	
	inner class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val iconView = itemView.findViewById<ImageView>(R.id.iv_category)
		val subtitleView = itemView.findViewById<TextView>(R.id.txt_sub_category)
		val titleView = itemView.findViewById<TextView>(R.id.txt_category)
		@JvmField val importButton = itemView.findViewById<TextView>(R.id.btn_import)
		val rowLayout = itemView.findViewById<LinearLayout>(R.id.rl_category_import)
		val backgroundLayout = itemView.findViewById<RelativeLayout>(R.id.bg_category_import)
		
		
		
	}
	
	
	interface CategoryClickListener {
		fun onCategoryAction(category: String, position: Int)
	}
	
	
}
