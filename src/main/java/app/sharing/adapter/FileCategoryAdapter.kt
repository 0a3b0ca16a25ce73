/*
 * Binds FileData rows for one category into cards with a shortened file name, size or transfer
 * text, and an icon chosen by the categoryType string. The mode, read from DataHelper.intLive at
 * construction, decides what each row shows: a selection checkbox in mode 0, a progress bar with
 * transferred and total size in modes 1 and 2, or neither in mode 3. Card taps go to
 * FileItemClickListener. Checkbox taps go to CheckBoxClickListener, which updates the row's
 * FileData and calls this adapter's clickListener.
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
import androidx.recyclerview.widget.RecyclerView
import app.data.loader.DataHelper
import app.ui.listener.CategoryListener
import com.example.transferdatamodel.models.FileData
import com.galrifen.elnotia.R
import java.io.File

class FileCategoryAdapter(
    mContext: Context,
    fileDataList: List<FileData>,
    clickItemListener: CategoryListener,
    categoryType: String
) : RecyclerView.Adapter<FileCategoryAdapter.CategoryViewHolder>() {
    @JvmField val context = mContext
    val files = fileDataList
    /**
     * Kept as a field so that CheckBoxClickListener can call onDataSelectionChanged through the
     * adapter.
     */
    @JvmField val clickListener = clickItemListener
    @JvmField val categoryType = categoryType
    @JvmField var mode: Int? = 0

    override fun getItemCount(): Int {
        return files.size
    }

    override fun getItemViewType(position: Int): Int {
        // Returning the position gives every row its own view type, so RecyclerView only reuses a
        // holder for the same position. onCreateViewHolder ignores viewType and inflates the same
        // layout for all of them.
        return position
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val file = files[position]
        var fileName: String = ""
        // Uses the last path segment of filePath, or of fileName when the path is null or empty;
        // for example, "Music/song.mp3" yields "song.mp3".
        if (file.filePath.isNullOrEmpty()) {
            fileName = (File(file.fileName).name)
        } else {
            fileName = (File(file.filePath).name)
        }
        // Shorten long names, keeping the extension when there is exactly one dot
        if (fileName.length > 20) {
            // The split happens before truncating, so the extension comes from the full name. For
            // example, "weekly_meeting_recording.mp3" (28 chars) splits into two parts and becomes
            // "weekly_meeting_recor....mp3". A name containing two dots loses its extension.
            val fileNameArray = fileName.split(".")
            fileName = fileName.substring(0, 20)
            fileName = "$fileName..."

            if (fileNameArray.size == 2) {
                fileName = "$fileName.${fileNameArray[1]}"
            }
        }

        holder.titleView.text = fileName
        when (mode) {
            0 -> {
                holder.selectionBox.visibility = View.VISIBLE
                holder.progressLayout.visibility = View.GONE
                // Restores the selection that CheckBoxClickListener saved in FileData, so a
                // rebound row shows its stored state.
                holder.selectionBox.isChecked = file.isSelection
                holder.detailView.text = "${file.totalSizeTxt}"
            }

            1, 2 -> {
                holder.selectionBox.visibility = View.GONE
                holder.progressLayout.visibility = View.VISIBLE
                holder.progressBar.setProgress(file.currentProgress)
                val progressTxt = file.currentProgress.toString() + "%"
                holder.progressText.text = "$progressTxt"
                // For example, a progress of 45 shows "45%", with transferred size over total size
                // in the detail line.
                holder.detailView.text = "${file.currentTransferredSizeTxt} /  ${file.totalSizeTxt}"
            }

            // Hides both controls; the checkbox's checked state is not refreshed in this mode.
            3 -> {
                holder.selectionBox.visibility = View.GONE
                holder.progressLayout.visibility = View.GONE
                holder.detailView.text = "${file.totalSizeTxt}"
            }
        }

        // Any other categoryType leaves the icon and background as they already are on the view.
        if (categoryType == "Documents") {
            holder.iconView.setImageResource(R.drawable.ic_doc)
            holder.iconBackground.background =
                context.getResources().getDrawable(R.drawable.bg_btn_doc)
        } else if (categoryType == "Audio") {
            holder.iconView.setImageResource(R.drawable.ic_audios)
            holder.iconBackground.background =
                context.getResources().getDrawable(R.drawable.bg_btn_audio)
        } else if (categoryType == "Others") {
            holder.iconView.setImageResource(R.drawable.ic_other_files)
            holder.iconBackground.background =
                context.getResources().getDrawable(R.drawable.bg_btn_other)
        }



        holder.cardView.setOnClickListener(FileItemClickListener(file, this, position))
        holder.selectionBox.setOnClickListener(CheckBoxClickListener(file, this, position))

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_audio_file_list,
            parent, false
        )
        return CategoryViewHolder(view)
    }

    init {
        // Runs after the property initializers, so this replaces the default 0. A null or unlisted
        // value matches no branch of the when in onBindViewHolder.
        mode = DataHelper.intLive.value
    }


    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
