/*
 * Shows one row per folder in a map keyed by strings, with a thumbnail, the name and size, the
 * path, an item count and an optional checkbox. Each position is turned into a key through the
 * map's key set and then into a GalleryViewModel, whose foldersData and fileDataList fill the row.
 * Checkbox taps and row taps go to separate listeners that get the model and this adapter.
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
import com.evdadex.share.util.FileUtils

class FolderListAdapter(
        val context: Context,
        val folderMap: HashMap<String, GalleryViewModel>?,
        @JvmField val onSingleItemListener:FileTransferListener,
        val hideCheckBox:Boolean

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The keys of a HashMap form a live view, so the count follows entries added to or removed
     * from folderMap. With a null map the list is empty.
     */
    private val sectionKeys = folderMap?.keys

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FolderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_images_header, parent, false))
    }

    override fun getItemCount(): Int {
        return sectionKeys?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataHolder = holder as FolderViewHolder
        // The key at a position follows the HashMap's iteration order, which can shift as entries
        // change.
        val key = sectionKeys?.elementAt(position)
        val model = folderMap?.get(key)
        dataHolder.headerTitle?.text =
            model?.foldersData?.folderName.toString() + " (" + FileUtils.formatFileSize(
                model?.foldersData?.totalSize ?: 0L
            ) + ")"
        dataHolder.pathView?.text = "Path: ${model?.foldersData?.folderPath}"
        if(hideCheckBox){
            dataHolder.headerCheckBox?.visibility = View.GONE
        }else{
            dataHolder.headerCheckBox?.visibility = View.VISIBLE
        }
        // A TextView only runs a marquee while it is selected.
        dataHolder.pathView?.isSelected = true
        dataHolder.fileCountView?.text=model?.foldersData?.totalItems.toString()
         println("ImageModel adapter $key / ${model?.isSelection} ")
        // The checkbox shows the model's isSelection and is unchecked when the model is missing.
        dataHolder.headerCheckBox?.isChecked = model?.isSelection ?: false
        dataHolder.headerCheckBox?.setOnClickListener(
                ImageSelectListener(
                        model, dataHolder, key, this
                )
        )
        // The corners are rebuilt from the current shape on each bind, rounding all four by 24.
        dataHolder.folderImageView?.let { imageView ->
            imageView.shapeAppearanceModel =
                    imageView.shapeAppearanceModel.toBuilder()
                            .setAllCorners(CornerFamily.ROUNDED, 24f)
                            .build()
            // The thumbnail is the first file's path, requested at 200 by 200 pixels. An empty
            // file list gives Glide a null model.
            Glide.with(context)
                    .load(model?.fileDataList?.firstOrNull()?.filePath)
                    .override(200, 200)
                    .into(imageView)
        }
       dataHolder.rowLayout?.setOnClickListener(ImageFolderClickListener(model,this))
    }

    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerTitle: TextView? = itemView.findViewById(R.id.txt_header)
        @JvmField val headerCheckBox: CheckBox? = itemView.findViewById(R.id.cb_header)
        val pathView: TextView? = itemView.findViewById(R.id.txt_folder_path)
        val folderImageView: ShapeableImageView? = itemView.findViewById(R.id.iv_img_data)
        val rowLayout:RelativeLayout?=itemView.findViewById(R.id.rl_image)
        val fileCountView:TextView?=itemView.findViewById(R.id.txt_file_count)
    }
}
