/*
 * Shows FileData items in a grid of thumbnails loaded by Glide, with the controls each row shows
 * chosen by an int mode read from DataHelper.intLive when the adapter is built. Mode 0 is
 * selection, with a checkbox and a preview area. Modes 1 and 2 show transfer progress and
 * transferred/total size, and mode 3 shows only the total size under an overlay. In modes 2 and 3,
 * the paths of items not flagged iosReceivePlatform are rebased under a "Smart Switch" folder of
 * external storage. That rebased path is used both to load the image and by the click listeners,
 * which are rebuilt on every bind with the item, the adapter and the position.
 */
package app.sharing.adapter

import kotlin.jvm.internal.Ref
import android.content.Context
import android.os.Environment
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
import com.bumptech.glide.Glide
import com.example.transferdatamodel.models.FileData
import com.galrifen.elnotia.R
import java.io.File

class FileListAdapter(
        @JvmField val context: Context,
        private val files: List<FileData>, clickItemListener: CategoryListener) : RecyclerView.Adapter<FileListAdapter.FileHolder>() {
    /**
     * Nullable because LiveData may hold no value yet, and null matches no branch of the mode
     * switch, so row visibilities are then left as they were.
     */
    @JvmField var mode: Int? = 0
    @JvmField val clickListener: CategoryListener = clickItemListener

    /**
     * Thumbnail height: screen width minus two dp_10 and two dp_8 insets, split over three
     * columns. For example, 1080px with dp_10 at 30px and dp_8 at 24px gives (1080-60-48)/3 = 324.
     */
    private val itemWidth = (context.resources.displayMetrics.widthPixels - context.resources.getDimensionPixelSize(R.dimen.dp_10) * 2
            - context.resources.getDimensionPixelSize(R.dimen.dp_8) * 2) / 3

    init {
        // Read only once here. The field is public, so a caller that changes it sees the new mode
        // on rows bound afterwards.
        mode = DataHelper.intLive.value
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onBindViewHolder(holder: FileHolder, pos: Int) {
        holder.mediaLayout.layoutParams.height = itemWidth
        val fileData = files[pos]
        var filePath: String? = fileData.filePath

        if (mode == 2 || mode == 3) {
            // Items flagged iosReceivePlatform keep their stored path unchanged.
            if (fileData.iosReceivePlatform) {
            } else {
                // Rebase the path under the "Smart Switch" folder of external storage
                if (filePath?.contains(Environment.getExternalStorageDirectory().absolutePath) == true) {
                    // Strips the storage-root prefix by length from the start.
                    // "/storage/emulated/0/DCIM/a.jpg" becomes "/DCIM/a.jpg", and the next line
                    // makes it "/storage/emulated/0/Smart Switch/DCIM/a.jpg".
                    filePath = filePath.substring(Environment.getExternalStorageDirectory().absolutePath.length, filePath.length)
                }
                filePath = Environment.getExternalStorageDirectory().absolutePath + File.separator + "Smart Switch" + filePath
            }
        }

        if (filePath != null) {
            if (fileData.categoryName == "Images") {
                // Images are decoded at 200x200 to keep memory low, while other categories load at
                // the size Glide takes from the target view.
                Glide.with(context)
                        .load(File(filePath))
                        .override(200, 200)
                        .into(holder.fileImage)
            } else {
                Glide.with(context)
                        .load(File(filePath))
                        .into(holder.fileImage)
            }
        }

        when (mode) {
            1, 2 -> {
                // A value of 99 or more is snapped to 100 and written back into the FileData
                // itself, so later binds also show 100%.
                if (fileData.currentProgress >= 99) {
                    fileData.currentProgress = 100
                }
                holder.selectCheckBox.visibility = View.GONE
                holder.progressLayout.visibility = View.VISIBLE
                holder.transferProgress.progress = fileData.currentProgress
                holder.progressText.text = "${fileData.currentProgress}%"
                holder.imageClickArea.visibility = View.GONE
                holder.selectedOverlay.visibility = View.VISIBLE
                holder.previewLayout.visibility = View.GONE
                // Produces two lines such as " 12 MB /\n 40 MB".
                holder.sizeText.text = StringBuilder().append(' ').append(fileData.currentTransferredSizeTxt).append(" /\n ").append(fileData.totalSizeTxt).toString()
            }
            0 -> {
                holder.selectCheckBox.visibility = View.VISIBLE
                holder.progressLayout.visibility = View.GONE
                // The checkbox is set both ways because recycled holders keep the previous row's
                // checked state.
                if (fileData.isSelection) {
                    holder.selectCheckBox.isChecked = true
                } else {
                    holder.selectCheckBox.isChecked = false
                }
                holder.imageClickArea.visibility = View.VISIBLE
                holder.selectedOverlay.visibility = View.GONE
                holder.previewLayout.visibility = View.VISIBLE
                holder.sizeText.text = "${fileData.totalSizeTxt}"
            }
            // Mode 3 leaves imageClickArea's visibility as it was.
            3 -> {
                holder.selectCheckBox.visibility = View.GONE
                holder.progressLayout.visibility = View.GONE
                holder.previewLayout.visibility = View.GONE
                holder.selectedOverlay.visibility = View.VISIBLE
                holder.sizeText.text = "${fileData.totalSizeTxt}"
            }
        }

        // Each listener captures the bind-time position, so it is correct only until items move
        // without a rebind.
        holder.imageClickArea.setOnClickListener(CategoryCheckBoxListener(holder, this, pos))

        // Each listener gets its own Ref wrapping the possibly rebased path, not the raw FileData
        // path.
        holder.previewClickArea.setOnClickListener(FileOpenClickListener2(fileData, this, Ref.ObjectRef<String?>().apply { element = filePath }, pos))

        holder.selectedOverlay.setOnClickListener(FileClickListener(fileData, this, Ref.ObjectRef<String?>().apply { element = filePath }, pos))

        holder.selectCheckBox.setOnClickListener(FileSelectionListener(fileData, this, pos))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_file_list, parent, false)
        return FileHolder(view)
    }

    /**
     * Views are looked up once per inflated row and reused across binds.
     */
    inner class FileHolder(v: View) : RecyclerView.ViewHolder(v) {
        var fileImage = v.findViewById(R.id.img_file) as ImageView
        var sizeText: TextView = v.findViewById(R.id.txt_size)
        @JvmField var selectCheckBox: CheckBox = v.findViewById(R.id.checkbox_file)
        var selectedCheckView = v.findViewById(R.id.cb_file) as CardView
        var mediaLayout = v.findViewById(R.id.layout_media) as RelativeLayout
        val previewClickArea = v.findViewById(R.id.click_preview) as View
        val previewLayout = v.findViewById(R.id.ll_preview) as View
        val selectedOverlay = v.findViewById(R.id.view) as View
        val imageClickArea = v.findViewById(R.id.click_image) as View
        var progressLayout = v.findViewById(R.id.rl_progress) as RelativeLayout
        var transferProgress = v.findViewById(R.id.transfer_progress) as ProgressBar
        var progressText: TextView = v.findViewById(R.id.txt_progress)
    }
}
