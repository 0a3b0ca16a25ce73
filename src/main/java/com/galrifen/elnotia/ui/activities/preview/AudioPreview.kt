/*
 * Plays one audio file, whose path arrives as the "FilePath" extra, and offers details, share and
 * delete from the options menu. onCreate reads the extras, prepares and starts a MediaPlayer, then
 * starts progressUpdater, which reposts itself through handler every 100 ms to copy the player
 * position into the time labels and the seek bar. Dragging the seek bar stops that loop, seeks,
 * and restarts it. onPause pauses playback, onCompletion rewinds, and onDestroy stops the loop and
 * releases the player. The menu hides delete in single-sharing mode and otherwise shows it
 * according to the stored mode.
 */
package com.galrifen.elnotia.ui.activities.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import app.permission.BaseShareActivity
import g.k.a.d.a.preview.AudioBackClickListener
import g.k.a.d.a.preview.AudioCancelListener
import g.k.a.d.a.preview.AudioDeleteListener
import g.k.a.d.a.preview.AudioNoopClickListener
import g.k.a.d.a.preview.AudioNoopViewListener
import g.k.a.d.a.preview.AudioPlayToggleListener
import app.resources.AppUtils
import app.media.fetch.TimeFormatter
import com.galrifen.elnotia.R
import com.galrifen.elnotia.ui.activities.detailprompt.DetailsPromptActivity
import com.evdadex.share.util.FileUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.ContextCompat
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class AudioPreview : BaseShareActivity(), MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    private var previousButton: ImageView? = null
    private var nextButton: ImageView? = null
    private var startTimeView: TextView? = null
    private var endTimeView: TextView? = null

    private var playButton: ImageView? = null
    private var progressSeekBar: SeekBar? = null

    /**
     * Created with the looper of the thread that constructs the activity, so progressUpdater runs
     * on that same thread and can update the views.
     */
    private val handler: Handler = Handler()
    /**
     * Created in onCreate before the file path is checked, so onDestroy can release it even when
     * the activity finishes early.
     */
    @JvmField var mediaPlayer: MediaPlayer? = null
    private var timeFormatter: TimeFormatter? = null
    private var filePath: String? = null

    private var dateFormat: SimpleDateFormat? = null

    /**
     * Set from the "key" extra; the delete dialog is offered only when it is non-null.
     */
    @JvmField var key: String? = null
    /**
     * folderPosition and categoryType are nullable only because the intent chain is; with an
     * intent present, a missing extra yields DEFAULT_VALUE.
     */
    @JvmField var folderPosition: Int? = DEFAULT_VALUE
    @JvmField var filePosition: Int? = DEFAULT_VALUE
    @JvmField var categoryType: Int? = DEFAULT_VALUE
    private var isSingleSharing: Boolean = false

    /**
     * Copies the player's duration and position into the labels and the seek bar, then posts
     * itself again after 100 ms; the loop ends only when removeCallbacks runs.
     */
    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            val total: Long = mediaPlayer!!.duration.toLong()
            val at: Long = mediaPlayer!!.currentPosition.toLong()
            endTimeView!!.text = "${mediaPlayer?.let { timeFormatter!!.formatDuration(it.duration.toLong()) }}"
            startTimeView!!.text = "" + timeFormatter!!.formatDuration(at)
            // onCreate sets the seek bar max to 100, and onStopTrackingTouch reads progress as
            // hundredths of the duration.
            val percent: Int = timeFormatter!!.percent(at, total)
            progressSeekBar!!.progress = percent
            val date = dateFormat!!.format(Date(File(filePath!!).lastModified()))
            handler.postDelayed(this, 100)
        }
    }

    /**
     * Finds the file among MediaStore music entries by absolute path to get its album id, then
     * reads that album's art from the albums table. No matching row, a null or empty art value, or
     * an error while setting the image all fall back to the ic_audios drawable.
     */
    fun loadAlbumArt() {
        var albumArt: String?  = null
        val file = File(filePath!!)
            val cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media.ALBUM_ID), MediaStore.Audio.Media.IS_MUSIC + "=1 AND " + MediaStore.Audio.Media.DATA + " = ?", arrayOf(file.absolutePath), null
            )
            // Only the first matching row is used; the cursor is closed as soon as the album id is
            // read, before the second query.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                val albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID))
                cursor.close()
                val sArtworkUri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
                val c = contentResolver.query(
                    sArtworkUri,
                    arrayOf(MediaStore.Audio.Albums.ALBUM_ART),
                    MediaStore.Audio.Albums._ID + "=?",
                    arrayOf(albumId.toString()),
                    null
                )
                // If the album row is missing, albumArt stays null, which the check below treats
                // like an empty value.
                if (c != null) {
                    if (c.moveToFirst()) {
                        albumArt = c.getString(0)
                    }
                    c.close()
                }
            }
            else {
                cursor?.close()
                albumArt = ""
            }

        try {
            if(albumArt!= null && albumArt!= "")
            {
                val yourAlbumArt: ImageView = findViewById(R.id.imageView)
                val uri: Uri = Uri.parse(albumArt)
                yourAlbumArt.setImageURI(uri)
            }
            else
            {
                val yourAlbumArt: ImageView = findViewById(R.id.imageView)
                yourAlbumArt.setImageDrawable(resources.getDrawable(R.drawable.ic_audios))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            println("PlayerActivity.addImage " + e.message)
            val yourAlbumArt: ImageView = findViewById(R.id.imageView)
            yourAlbumArt.setImageDrawable(resources.getDrawable(R.drawable.ic_audios))
        }
    }

    override fun onBackPressed() {
       onBackPressedDispatcher.onBackPressed()
    }

    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        // Rewinds at the end of the track, so the next play tap plays it again.
        this.mediaPlayer?.seekTo(0)
        findViewById<ImageView>(R.id.recording_player_play).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_button_arrowhead))
    }

    /**
     * Views are looked up before the extras are read, and the player exists before the null-path
     * exit. The progress loop is posted only after start succeeds, so its first run reads a
     * started player.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_preview)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        AppUtils.logEvent(this, "Send_Files_Audio_Preview")

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(AudioBackClickListener(this))

        startTimeView = findViewById(R.id.recording_player_start)
        endTimeView = findViewById(R.id.recording_player_end)
        progressSeekBar = findViewById(R.id.recording_player_seek)
        playButton = findViewById(R.id.recording_player_play)
        nextButton = findViewById(R.id.recording_next)
        previousButton = findViewById(R.id.recording_previous)

        key = intent?.getStringExtra("key")
        categoryType = intent?.getIntExtra("categoryType", DEFAULT_VALUE)
        folderPosition = intent?.getIntExtra("folderPositition", DEFAULT_VALUE)
        filePosition  = intent?.getIntExtra("filePositition", DEFAULT_VALUE)
        isSingleSharing = intent?.getBooleanExtra("is_single_sharing", false) ?: false

        // A missing path shows a toast and finishes at once; finish only schedules destruction, so
        // the return is what stops the rest of setup.
        filePath = intent.getStringExtra("FilePath")
        mediaPlayer = MediaPlayer()
        timeFormatter = TimeFormatter()
        if (filePath == null) {
            Toast.makeText(this, "Error in file, please try again", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        val fileName = File(filePath!!).getName()
        // Names over 18 characters are cut to their first 18; for example, a 25-character name
        // shows characters 0 to 17 only.
        if (fileName.length > 18) { findViewById<TextView>(R.id.title).setText(fileName.substring(0, 18))
        }else{
            findViewById<TextView>(R.id.title).setText(fileName)
        }

        dateFormat = SimpleDateFormat("dd/MM/yyyy | HH.mm aaa")
        val date = dateFormat!!.format(Date(File(filePath!!).lastModified()))
        progressSeekBar!!.setOnSeekBarChangeListener(this)
        mediaPlayer!!.setOnCompletionListener(this)
        // Stays false if reset, setDataSource, prepare or start throws one of the caught
        // exceptions. The code after the try then shows a toast and returns, leaving the activity
        // open without play, previous or next listeners.
        var prepared = false
        try {
            // reset puts the player into the idle state that setDataSource expects. prepare is
            // synchronous, so start can follow at once.
            mediaPlayer!!.reset()
            mediaPlayer!!.setDataSource(filePath!!)
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
            prepared = true

            title = File(filePath!!).getName()
            playButton!!.isSelected = true
            progressSeekBar!!.progress = 0
            progressSeekBar!!.max = 100
            handler.postDelayed(progressUpdater, 100)
            loadAlbumArt()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (!prepared) {
            Toast.makeText(this, "Error in file, please try again", Toast.LENGTH_LONG).show()
            return
        }
        findViewById<ImageView>(R.id.recording_player_play).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_video_pause))
        playButton!!.setOnClickListener(AudioPlayToggleListener(this))
        previousButton!!.setOnClickListener(AudioNoopClickListener.INSTANCE)
        nextButton!!.setOnClickListener(AudioNoopViewListener.INSTANCE)
    }

    /**
     * MenuBuilder is a library-internal class, hence the lint suppression; the check makes
     * overflow menu items show their icons.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        if (menu is MenuBuilder) menu.setOptionalIconsVisible(true)
        menuInflater.inflate(R.menu.menu_preview, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Removing the callback before release stops progressUpdater from reading the released player.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(progressUpdater)
        mediaPlayer!!.release()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_details) {
            startActivity(Intent(this, DetailsPromptActivity::class.java).putExtra("name", File(filePath!!).name)
                .putExtra("size", FileUtils.formatFileSize(File(filePath!!).length()))
                .putExtra("path", File(filePath!!).path)
            )
        }else if (item.itemId == R.id.action_share) {
            filePath?.let {
                // From API 24 the file is shared through a content URI from the FileProvider
                // authority. Below that, as a file:// URI.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    shareAudio(this, FileProvider.getUriForFile(this, "com.galrifen.elnotia.provider", File(it)))
                else shareAudio(this, Uri.fromFile(File(it)))
            }
        } else if (item.itemId == R.id.action_delete) {
            // The dialog is offered only with a path, a key, and non-null category and folder
            // values; otherwise the tap does nothing.
            if (filePath != null) {
                if (key != null && categoryType != null && folderPosition != null) {
                    val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this, R.style.MyDialogTheme)
                    dialogBuilder.setTitle(resources.getString(R.string.delete_audio))
                    dialogBuilder.setMessage(resources.getString(R.string.photo_delete_msg))
                    dialogBuilder.setPositiveButton(resources.getString(R.string.yes), AudioDeleteListener(this, filePath!!))
                    dialogBuilder.setNegativeButton(resources.getString(android.R.string.no), AudioCancelListener.INSTANCE)
                    val dialog: Dialog = dialogBuilder.create()
                    dialog.show()
                }
            }
        } else if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Leaving the screen pauses a playing track and resets the button to the play icon and its
     * unselected state.
     */
    override fun onPause() {
        super.onPause()

        if (mediaPlayer!!.isPlaying && mediaPlayer != null) {
            mediaPlayer!!.pause()
            playButton!!.isSelected = false
            findViewById<ImageView>(R.id.recording_player_play).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_play_button_arrowhead))

        }
    }

    /**
     * Android calls this before the menu is shown, each time it is shown, so visibility follows
     * the latest stored mode.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        loadStoredMode()
        if(isSingleSharing){
            menu?.findItem(R.id.action_delete)?.isVisible = false
        }
        else {
            // Outside single sharing, delete is visible only when mode is 0. loadStoredMode runs
            // first so mode is read after it updates.
            menu?.findItem(R.id.action_delete)?.isVisible = mode == 0
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    /**
     * Stops the loop during a drag so it does not move the thumb under the user's finger.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        handler.removeCallbacks(progressUpdater)
    }

    /**
     * Removing the callback again before posting keeps a single chain of updates. Example:
     * progress 50 on a 185,400 ms track gives 185 whole seconds, and 0.5 × 185 = 92.5 truncates to
     * 92, so the player seeks to 92,000 ms.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        handler.removeCallbacks(progressUpdater)
        val duration: Int = mediaPlayer!!.duration
        // progress is a percentage of the duration counted in whole seconds
        mediaPlayer!!.seekTo(((seekBar.progress / 100.0) * (duration / 1000)).toInt() * 1000)
        handler.postDelayed(progressUpdater, 100)
    }

    fun shareAudio(activity: Activity, imageUri: Uri?) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        val shareMessage = "Download this cool app from https://play.google.com/store/apps/details?id=" + activity.packageName
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
        shareIntent.type = "audio/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri)
        activity.startActivity(Intent.createChooser(shareIntent, "Share Image"))
    }

    /**
     * DEFAULT_VALUE is both the initial value of the position and category fields and the fallback
     * for their int extras.
     */
    companion object {
        private const val DEFAULT_VALUE: Int = 0
    }
}
