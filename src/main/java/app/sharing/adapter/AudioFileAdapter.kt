/*
 * Binds a list of FileData rows into cards showing a name, size text and, for rows with a package
 * name, that app's icon. A mode read from DataHelper.intLive when the adapter is built chooses
 * what each row shows: a selection checkbox in mode 0, or a percent progress bar in modes 1 and 2.
 * Card taps go to FileOpenClickListener with the row's file, and checkbox taps go to
 * FolderCheckListener with the row's position.
 */
package app.sharing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.loader.DataHelper
import app.ui.listener.CategoryListener
import com.example.transferdatamodel.models.FileData
import com.galrifen.elnotia.R

class AudioFileAdapter(
    mContext: Context,
    fileDataList: List<FileData>,
    clickItemListener: CategoryListener
) :
    RecyclerView.Adapter<AudioFileAdapter.AudioViewHolder>() {
    @JvmField val context = mContext
    val files = fileDataList
    val clickListener = clickItemListener
    /**
     * Nullable because init overwrites it with DataHelper.intLive.value. Null, or any value other
     * than 0, 1 or 2, matches no branch in onBindViewHolder, so the checkbox and progress views
     * keep whatever visibility the view already had.
     */
    var mode: Int? = 0

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        val file = files[position]
        val fileName = file.fileName
        // Rows without a package name keep whatever icon and background the view already had,
        // which may be left over from a recycled row.
        if (file.packageName != null) {
            try {
                val apkName = file.packageName
                val icon = context.packageManager.getApplicationIcon(apkName!!)
                holder.iconView.setImageDrawable(icon)
                holder.iconBackground.background = null
            } catch (e: Exception) {
                holder.iconView.setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.ic_apps)
                )
                holder.iconBackground.background = ContextCompat.getDrawable(context, R.drawable.bg_btn_apps)
            }
        }
        holder.titleView.text = fileName
        holder.detailView.text = file.totalSizeTxt

        when (mode) {
            0 -> {
                holder.selectionBox.visibility = View.VISIBLE
                holder.progressLayout.visibility = View.GONE
                holder.selectionBox.isChecked = file.isSelection
            }

            1, 2 -> {
                holder.selectionBox.visibility = View.GONE
                holder.progressLayout.visibility = View.VISIBLE
                holder.progressBar.setProgress(file.currentProgress)
                // For example, a currentProgress of 45 is shown as "45%".
                val progressTxt = file.currentProgress.toString() + "%"
                holder.progressText.text = "$progressTxt"
            }

        }

        holder.cardView.setOnClickListener(FileOpenClickListener(this, file))
        holder.selectionBox.setOnClickListener(FolderCheckListener(this, position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_audio_file_list,
            parent, false
        )
        return AudioViewHolder(view)
    }

    /**
     * Runs after the property initializers, so this replaces the default 0. Because mode is a
     * public var, a later change only shows on rows bound after it.
     */
    init {
        mode = DataHelper.intLive.value
    }


    inner class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.txt_category_title)
        val detailView: TextView = itemView.findViewById(R.id.txt_cateogry_detail)
        val selectionBox: CheckBox = itemView.findViewById(R.id.cb_selection)
        val iconBackground: RelativeLayout = itemView.findViewById(R.id.bg_category)
        val iconView: ImageView = itemView.findViewById(R.id.iv_category)
        val cardView: CardView = itemView.findViewById(R.id.card_view)
        val progressLayout: RelativeLayout = itemView.findViewById(R.id.rl_progress)
        val progressBar: ProgressBar = itemView.findViewById(R.id.transfer_progress)
        val progressText: TextView = itemView.findViewById(R.id.txt_progress)
    }
}
