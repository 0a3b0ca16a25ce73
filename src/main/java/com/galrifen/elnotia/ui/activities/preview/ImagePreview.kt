/*
 * Shows one image file full-screen with zoom, a banner ad and an options menu for deleting,
 * viewing details and sharing. onCreate reads the path and position extras from the launching
 * intent, builds imageFile from the path and loads it into the zoomable view with Glide. Before
 * deciding whether delete is shown, onPrepareOptionsMenu calls loadStoredMode, so mode reflects
 * that call. Delete opens a confirmation dialog whose positive button hands the path to
 * ImageDeleteListener, while details and share build new intents from the same file.
 */
package com.galrifen.elnotia.ui.activities.preview

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import app.handler.AdManager
import app.permission.BaseShareActivity
import g.k.a.d.a.preview.ImageCancelListener
import g.k.a.d.a.preview.ImageDeleteListener
import app.resources.AppUtils
import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView
import com.galrifen.elnotia.R
import com.galrifen.elnotia.ui.activities.detailprompt.DetailsPromptActivity
import com.evdadex.share.util.FileUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import java.io.File

class ImagePreview : BaseShareActivity() {

    /**
     * Assigned in onCreate from imagePath; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageFile: File

    var imagePath: String? = null
    @JvmField var sharingKey: String? = null
    @JvmField var categoryType: Int? = 0
    @JvmField var folderPosition: Int? = 0
    @JvmField var filePosition: Int? = 0
    var singleSharing = false

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        setContentView(R.layout.activity_image_preview)
        // The extras are read under these exact keys, including the "Positition" spellings below;
        // a sender using other keys leaves the int fields at the default 0.
        this.imagePath = intent?.getStringExtra("path")
        this.sharingKey = intent?.getStringExtra("key")
        this.categoryType = intent?.getIntExtra("categoryType", 0)
        this.folderPosition = intent?.getIntExtra("folderPositition", 0)
        this.filePosition = intent?.getIntExtra("filePositition", 0)
        this.singleSharing = intent?.getBooleanExtra("is_single_sharing", false) ?: false

        // The !! throws NullPointerException if the intent carried no "path" extra, so the
        // activity cannot start without it.
        this.imageFile = File(imagePath!!)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.title = this.imageFile.name
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        val xuanImageView = findViewById<XuanImageView>(R.id.image)
        xuanImageView.setDoubleTapScaleRunnableDelay(60000)
        Glide.with(this).load(imageFile).into(xuanImageView)

        val adLayout = findViewById<LinearLayout>(R.id.adsbanner)
        adLayout.addView(AdManager.getInstance().getBannerView(this))
        AdManager.getInstance().loadAds(this, false)

        AppUtils.logEvent(
            this,
            "Send_Files_Image_Preview"
        )
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only a MenuBuilder supports showing icons beside overflow items, which is why the
        // restricted API warning is suppressed.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        menuInflater.inflate(R.menu.menu_preview, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        loadStoredMode()
        // In single sharing the delete item is always hidden; otherwise it is shown only while the
        // stored mode is 0.
        if (this@ImagePreview.singleSharing) {
            menu?.findItem(R.id.action_delete)?.setVisible(false)
        } else {
            menu?.findItem(R.id.action_delete)?.setVisible(this@ImagePreview.mode == 0)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }

            R.id.action_delete -> {
                // Each null field returns to the default handling without showing the dialog.
                // filePosition is not checked here, and only the path is passed to the listener.
                val imagePath = imagePath ?: return super.onOptionsItemSelected(item)
                val sharingKey = sharingKey ?: return super.onOptionsItemSelected(item)
                val categoryType = categoryType ?: return super.onOptionsItemSelected(item)
                val folderPosition = folderPosition ?: return super.onOptionsItemSelected(item)

                val dialog =
                    AlertDialog.Builder(this, R.style.MyDialogTheme).apply {
                        setTitle(resources.getString(R.string.delete_image))
                        setMessage(resources.getString(R.string.photo_delete_msg))
                        setPositiveButton(
                            resources.getString(R.string.yes),
                            ImageDeleteListener(this@ImagePreview, imagePath)
                        )
                        setNegativeButton(resources.getString(android.R.string.no), ImageCancelListener.INSTANCE)
                    }.create()

                dialog.show()

            }

            R.id.action_details -> {
                val intent = Intent(this, DetailsPromptActivity::class.java)
                intent.putExtra("name", imageFile.name)
                intent.putExtra(
                    "size",
                    FileUtils.formatFileSize(imageFile.length())
                )
                intent.putExtra("path", imageFile.path)
                startActivity(intent)
            }

            R.id.action_share -> {

                // Use the FileProvider to get a content URI
                val imagePath = imagePath ?: return super.onOptionsItemSelected(item)

                // This local File shadows the imageFile field but is built from the same path.
                val imageFile = File(imagePath)
                // The authority is the package name plus ".provider". getUriForFile throws
                // IllegalArgumentException if no provider with that authority is declared or the
                // file lies outside its configured paths.
                val fileUri: Uri = FileProvider.getUriForFile(
                    this,
                    "$packageName.provider",
                    imageFile
                )

                val intent = Intent(Intent.ACTION_SEND)
                // Without this grant the receiving app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.type = "*/*"
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Download this cool app from https://play.google.com/store/apps/details?id=$packageName"
                )
                intent.type = "image/*"
                intent.putExtra(Intent.EXTRA_STREAM, fileUri)
                startActivity(Intent.createChooser(intent, "Share..."))

            }
        }

        // Every branch falls through to here, so the superclass result is always returned, even
        // after finish() or starting an activity.
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
