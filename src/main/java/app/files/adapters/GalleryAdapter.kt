/*
 * Shows one header card per key of a folder map, with a title, a folder path, a file count, a
 * rounded thumbnail and an optional selection checkbox. A null map gives an empty list. Each bind
 * resolves the position to a key by walking the key set, then reads that key's GalleryViewModel.
 * The header checkbox goes to a VideoSelectListener and the card layout to a
 * VideoFolderClickListener. hideCheckBox is fixed at construction and applied to every row.
 */
package app.files.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.listener.FileTransferListener
import com.bumptech.glide.Glide
import com.example.transferdatamodel.models.GalleryViewModel
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.galrifen.elnotia.R
import java.util.HashMap

class GalleryAdapter(
    private val context: Context,
    private val folderMap: HashMap<String, GalleryViewModel>?,
    @JvmField val clickListener: FileTransferListener,
    private val hideCheckBox: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kotlin's keys on a java.util.HashMap is the map's live key view, so entries added to or
     * removed from the map later change both the count and the position-to-key lookup.
     */
    private val folderKeys = folderMap?.keys

    override fun getItemCount(): Int{
        return folderKeys?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_images_header, parent, false)
        return HeaderHolder(rootView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as HeaderHolder
        // elementAt walks the set from the start, so binding row n steps through n keys, and the
        // order is HashMap iteration order.
        val key = folderKeys?.elementAt(position)
        val itemData = folderMap?.get(key)
        // In folder view the title is the folder name and the path line is shown. Otherwise the
        // map key itself is the title and the path line is hidden.
        if (itemData?.isFolderView == true){
            holder.folderPathText?.visibility = View.VISIBLE
            holder.headerText?.text = "${itemData.foldersData?.folderName}"

        }else{
            holder.folderPathText?.visibility = View.GONE
            holder.headerText?.text = "${key.toString()}"
        }
        // The path text is set even when the line is hidden. Setting isSelected lets the text
        // scroll if the layout uses marquee ellipsizing.
        holder.folderPathText?.text = "${itemData?.foldersData?.folderPath}"
        holder.folderPathText?.isSelected = true
        holder.fileCountText?.text = "${itemData?.foldersData?.totalItems}"
        println("ImageModel adapter $key / ${itemData?.isSelection} ")
        // A missing entry or a null isSelection shows as unchecked.
        holder.headerCheckBox?.isChecked = itemData?.isSelection ?:false

        if (hideCheckBox){
            holder.headerCheckBox?.visibility = View.GONE
        }else{
            holder.headerCheckBox?.visibility = View.VISIBLE
        }
        holder.headerCheckBox?.setOnClickListener(VideoSelectListener(itemData, holder, key, this))

        holder.folderThumbnail?.let{
                // Each bind rebuilds the shape with all corners rounded by 24 px, so this needs no
                // setup in the holder.
                val medialModel = it.shapeAppearanceModel
                    .toBuilder()
                    .setAllCorners(CornerFamily.ROUNDED, 24.0f)
                    .build()
                it.shapeAppearanceModel = medialModel

            // the first file of the folder serves as its thumbnail
            val thumbnail = itemData?.fileDataList?.firstOrNull()?.filePath
            // Decodes at 200x200 px whatever the cell size. An empty folder loads no thumbnail.
            Glide.with(context)
                .load(thumbnail)
                .override(200, 200)
                .into(it)
        }

        holder.folderLayout?.setOnClickListener(
            VideoFolderClickListener(itemData, this)
        )
    }

    class HeaderHolder internal constructor(itemView : View)
        : RecyclerView.ViewHolder(itemView) {
        var headerText: TextView? = itemView.findViewById(R.id.txt_header)
        @JvmField var headerCheckBox: CheckBox? = itemView.findViewById(R.id.cb_header)
        var folderPathText: TextView? = itemView.findViewById(R.id.txt_folder_path)
        var folderThumbnail: ShapeableImageView? = itemView.findViewById(R.id.iv_img_data)
        var folderLayout: RelativeLayout? = itemView.findViewById(R.id.rl_image)
        var fileCountText: TextView? = itemView.findViewById(R.id.txt_file_count)
    }
}
