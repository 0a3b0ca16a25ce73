/*
 * Shows files as square image cells for a three-column grid, loading each thumbnail with Glide
 * from the item's filePath. Each bind sets the cell height, restores the checkbox from
 * isSingleSelection and attaches four listeners. The checkbox uses ImageClickListener to record
 * and report the selection. The media layout and the image click area use holder-based long-click
 * and click listeners, and the preview area uses a PreviewClickListener that receives the item.
 */
package app.files.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.FileTransferListener
import com.bumptech.glide.Glide
import com.example.transferdatamodel.models.FileData
import com.galrifen.elnotia.R
import java.io.File

class ImageListAdapter(
    @JvmField val context: Context,
    private val fileList: ArrayList<FileData>,
    val clickListener: FileTransferListener,
    @JvmField val categoryName: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // square cells for a three-column grid: screen width minus the margins, split in three
    private val itemHeight = (context.resources.displayMetrics.widthPixels
            - context.resources.getDimensionPixelSize(R.dimen.dp_10) * 2
            - context.resources.getDimensionPixelSize(R.dimen.dp_8) * 2) / 3

    override fun getItemCount(): Int {
        return fileList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context).inflate(R.layout.layout_images_section, parent, false)
        return ImageHolder(rootView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ImageHolder
        val imageItem = fileList[position]
        // Cell height comes from the width computed once at construction. For example, a 1080 px
        // screen with the two dimensions at 30 and 24 px gives (1080 - 60 - 48) / 3 = 324 px, with
        // integer division dropping any remainder.
        holder.mediaLayout?.layoutParams?.apply { height = itemHeight }

        // Visibility is set again on every bind, so a recycled cell always shows its checkbox.
        holder.fileCheckBox?.visibility = View.VISIBLE

        holder.imageView?.let {
            // The image is decoded at 200x200 px whatever the cell size is.
            Glide.with(context)
                .load(File(imageItem.filePath))
                .override(200, 200)
                .into(it)
        }

        // The check state is restored from the model before the listeners are attached, so a
        // recycled cell shows this item's selection.
        holder.fileCheckBox?.isChecked = imageItem.isSingleSelection
        holder.fileCheckBox?.setOnClickListener(ImageClickListener(imageItem, this))
        holder.mediaLayout?.setOnLongClickListener(HolderLongClickListener(holder))
        holder.imageClickArea?.setOnClickListener(HolderCheckClickListener(holder))
        holder.previewClickArea?.setOnClickListener(PreviewClickListener(this, imageItem))

    }

    class ImageHolder internal constructor(itemView : View)
        : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView? = itemView.findViewById(R.id.img_file)
        var mediaLayout: RelativeLayout? = itemView.findViewById(R.id.layout_media)
        var layout: RelativeLayout? = itemView.findViewById(R.id.rl_view_all)
        @JvmField var fileCheckBox: CheckBox? = itemView.findViewById(R.id.checkbox_file)
        var imageClickArea: View? = itemView.findViewById(R.id.click_image)
        @JvmField var previewClickArea: View? = itemView.findViewById(R.id.click_preview)
    }
}
