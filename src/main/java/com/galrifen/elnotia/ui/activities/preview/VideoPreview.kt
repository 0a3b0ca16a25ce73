/*
 * Plays a local video file in a full-screen activity with play/pause, 10-second skip buttons, a
 * seek bar, and a menu to view details, share or delete the file. onCreate reads the file path and
 * list positions from the launching intent, binds the controls, and starts playback after a short
 * delay. A Handler-posted runnable polls the video view and pushes its position and duration into
 * the seek bar. startCounter posts that runnable and stopCounter removes it, and the play, pause
 * and skip paths pair their video calls with one of them. The fields isPlaying, playbackPosition
 * and seekProgress carry state between these handlers, and all view lookups go through
 * findCachedView.
 */
package com.galrifen.elnotia.ui.activities.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.galrifen.elnotia.R
import com.galrifen.elnotia.customviews.CustomFullScreenVideoLayout
import app.permission.BaseShareActivity
import com.galrifen.elnotia.ui.activities.detailprompt.DetailsPromptActivity
import com.evdadex.share.util.FileUtils
import g.k.a.d.a.preview.VideoDeleteListener

import app.handler.AdManager
import app.resources.AppUtils

import java.io.File

/**
 * Acts as its own listener for seek bar, touch and click events, so every control callback lands
 * in the methods below.
 */
open class VideoPreview : BaseShareActivity(), SeekBar.OnSeekBarChangeListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnTouchListener, View.OnClickListener {

    private val TAG = "VideoPlayerTest"
    private var filePath: String? = null
    @JvmField var sourceKey: String? = null
    /**
     * Starts true because onCreate enables autoplay and shows the pause icon; the play button
     * reads it to choose between pauseVideo and resumeVideo.
     */
    @JvmField var isPlaying: Boolean = true
    @JvmField var isPrepared: Boolean = false
    /**
     * Target in milliseconds for the seek done by startCounter; onProgressChanged overwrites it on
     * every seek bar change, including the runnable's own updates, so it normally trails the
     * playing position.
     */
    private var seekProgress: Int? = 0
    /**
     * Last position in milliseconds recorded by a pause or a skip button, used as the base for
     * resuming and skipping.
     */
    private var playbackPosition: Int = 0
    @JvmField var folderPosition: Int? = 0
    @JvmField var filePosition: Int? = 0
    @JvmField var categoryType: Int? = 0
    private var isSingleSharing: Boolean = false
    private var shouldStartPaused: Boolean = false
    lateinit var imageFile: File

    /**
     * Created on the main thread, so counterRunnable runs on the UI thread and can update views
     * directly.
     */
    private val handler = Handler()

    // Keeps the seek bar in sync with the video position and reposts itself
    private val counterRunnable = object : Runnable {
        override fun run() {
            (findCachedView(R.id.recording_player_seek) as SeekBar?)?.progress =
                (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout?)?.currentPosition ?: 0
            (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout?)?.duration?.let {
                (findCachedView(R.id.recording_player_seek) as SeekBar?)?.max = it
            }
            (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).setOnCompletionListener {
                (findCachedView(R.id.recording_player_play) as ImageView?)?.setImageDrawable(
                    ContextCompat.getDrawable(this@VideoPreview, R.drawable.ic_play_button_arrowhead))
                // Clearing isPlaying on completion makes the next play tap go through resumeVideo.
                isPlaying = false
                stopCounter()
            }
            // Runs again every 100 ms (as AudioPreview's updater) until stopCounter removes it.
            handler.postDelayed(this, 100)
        }
    }

    override fun onCompletion(p0: MediaPlayer?) {
        stopCounter()
    }

    override fun onPrepared(p0: MediaPlayer?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.statusBarColor = ContextCompat.getColor(this, R.color.black)
        this.setContentView(R.layout.activity_video_preview)

        // The "path" extra must be present, because File(filePath) below is built from it and the
        // same string is parsed as the video URI.
        filePath = intent?.getStringExtra("path")
        categoryType = intent?.getIntExtra("categoryType", 0)
        sourceKey = intent?.getStringExtra("key")
        // The extra keys are read exactly as spelled here, so the launching code must use the same
        // spelling.
        folderPosition = intent?.getIntExtra("folderPositition", 0)
        filePosition = intent?.getIntExtra("filePositition", 0)
        // Comparing with true turns a missing intent into false.
        isSingleSharing = intent?.getBooleanExtra("is_single_sharing", false) == true
        imageFile = File(filePath)

        (findCachedView(R.id.toolbar) as Toolbar?)?.title = imageFile.name
        setSupportActionBar(findCachedView(R.id.toolbar) as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).setActivity(this)
        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).reset()

        val mc = CustomFullScreenVideoLayout(this)

        (findCachedView(R.id.recording_player_play) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.recording_previous) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.recording_next) as ImageView).setOnClickListener(this)

        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).setOnTouchListener(this)
        (findCachedView(R.id.recording_player_seek) as SeekBar).setOnSeekBarChangeListener(this)

        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).reset()

        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).setVideoURI(Uri.parse(filePath))
        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).setShouldAutoplay(true)
        // seekProgress is still 0 here, so this seeks to the start and begins polling; the
        // runnable rewrites the seek bar max from duration on each tick anyway.
        startCounter()
        (findCachedView(R.id.recording_player_seek) as SeekBar).max = (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).duration
        (findCachedView(R.id.recording_player_seek) as SeekBar).progress = 0
        (findCachedView(R.id.recording_player_play) as ImageView?)?.setImageDrawable(ContextCompat.getDrawable(this,
            R.drawable.ic_video_pause)
        )

        // A separate Handler delays start by 300 ms, after the URI and autoplay have been set.
        Handler().postDelayed({ (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout?)?.start() }, 300)

        (findCachedView(R.id.video_banner_ads) as LinearLayout).addView(AdManager.getInstance().getBannerView(this))
        AdManager.getInstance().showAds(this, false)
        AppUtils.logEvent(this, "Send_Files_Video_Preview")
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // setOptionalIconsVisible is a restricted AppCompat API, hence the SuppressLint above; it
        // makes item icons show in the overflow menu.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        menuInflater.inflate(R.menu.menu_preview, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_details) {
            // The details screen receives the file name, its size formatted by FileUtils, and its
            // path.
            startActivity(Intent(this, DetailsPromptActivity::class.java).putExtra("name",
                imageFile.name).putExtra("size",
                FileUtils.formatFileSize(imageFile.length())).putExtra("path", imageFile.path))
        } else if (item.itemId == R.id.action_share) {
            filePath?.let {
                // From N onward, the file is shared as a FileProvider content URI. This authority
                // must match the provider declared for this app.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareVideo(this,
                        FileProvider.getUriForFile(this, "com.galrifen.elnotia.provider", File(it)))
                } else {
                    shareVideo(this, Uri.fromFile(File(it)))
                }
            }
        } else if (item.itemId == R.id.action_delete) {

            // The dialog appears only when all four values are present. Confirming deletes the
            // file (VideoDeleteListener) and closes the preview with RESULT_OK.
            if (filePath != null && sourceKey != null && categoryType != null && folderPosition != null) {
                val alertDialogBuilder = AlertDialog.Builder(this, R.style.MyDialogTheme)
                alertDialogBuilder.setTitle(resources.getString(R.string.delete_video))
                alertDialogBuilder.setMessage(resources.getString(R.string.photo_delete_msg))
                alertDialogBuilder.setPositiveButton(resources.getString(R.string.yes), VideoDeleteListener(this, filePath!!))
                alertDialogBuilder.setNegativeButton(resources.getString(android.R.string.no)) { dialog, _ ->
                    dialog.dismiss()
                }
                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
            }

        } else if (item.itemId == android.R.id.home) {
            finish()
        }
        // Every branch falls through to super, so the returned value comes from the base class.
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Refreshes the inherited mode before it is tested below.
        loadStoredMode()
        // Delete is hidden for single-file sharing; otherwise it shows only when mode is 0.
        if (isSingleSharing) {
            menu?.findItem(R.id.action_delete)?.setVisible(false)
        } else {
            menu?.findItem(R.id.action_delete)?.setVisible((mode == 0))
        }
        return super.onPrepareOptionsMenu(menu)
    }

    fun pauseVideo() {
        (findCachedView(R.id.recording_player_play) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,
            R.drawable.ic_play_button_arrowhead))
        isPlaying = false
        // Records the position before pausing so resumeVideo can continue from it.
        playbackPosition = (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).currentPosition
        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).pause()
        stopCounter()
    }

    fun resumeVideo() {
        (findCachedView(R.id.recording_player_play) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,
            R.drawable.ic_video_pause))
        isPlaying = true
        // Resume lands 1000 ms past the paused point: paused at 5000 gives seekTo(6000), and
        // startCounter then seeks to 6000 again through seekProgress.
        playbackPosition = playbackPosition.plus(1000)
        seekProgress = playbackPosition
        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).seekTo(playbackPosition)
        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).start()
        startCounter()
    }

    fun shareVideo(activity: Activity, audioUri: Uri?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT,
                "Download this cool app from " + "https://play.google.com/store/apps/details?id=" + activity.packageName)
            type = "video/*"
            putExtra(Intent.EXTRA_STREAM, audioUri)
        }
        activity.startActivity(Intent.createChooser(intent, "Share Video"))
    }

    open fun startCounter() {
        Log.d(TAG, "startCounter")
        // Removing first keeps at most one pending copy of the runnable, so repeated calls don't
        // make polling faster.
        handler.removeCallbacks(counterRunnable)
        (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout?)?.seekTo(seekProgress ?: 0)
        handler.post(counterRunnable)
    }

    fun stopCounter() {
        Log.d(TAG, "stopCounter")
        handler.removeCallbacks(counterRunnable)
    }

    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.recording_player_play) as ImageView?)?.setImageDrawable(ContextCompat.getDrawable(this,
            if (isPlaying && !shouldStartPaused) R.drawable.ic_video_pause else R.drawable.ic_play_button_arrowhead))
        // shouldStartPaused overrides isPlaying for both the icon above and the flag.
        if (shouldStartPaused) {
            isPlaying = false
        }
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.recording_player_play) {
            if (isPlaying) {
                pauseVideo()
            } else {
                resumeVideo()
            }
        } else if (view?.id == R.id.recording_previous) {
            // Steps back 10 s, floored at 0: at 25000 the target is 15000 and the seek goes to
            // 15200; at 8000 the target is 0 and the seek goes to 200.
            playbackPosition = (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).currentPosition
            playbackPosition = if (playbackPosition > 10000) playbackPosition.minus(10000) else 0
            // The extra 200 ms goes into both the seek and seekProgress, so the seek inside
            // startCounter matches this one.
            seekProgress = playbackPosition + 200
            (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).seekTo(playbackPosition + 200)
            (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).start()
            // When playback was already running, the counter keeps going and is not restarted.
            if (!isPlaying) {
                (findCachedView(R.id.recording_player_play) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.ic_video_pause))
                isPlaying = true
                startCounter()
            }
        } else if (view?.id == R.id.recording_next) {
            playbackPosition = (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).currentPosition
            // Steps forward 10 s, capped at duration: with duration 60000, position 55000 exceeds
            // 50000, so the target becomes 60000 and the seek goes to 60200; position 30000 gives
            // 40000 and a seek to 40200.
            playbackPosition = if (playbackPosition > (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).duration.minus(
                    10000)
            ) (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).duration
            else playbackPosition.plus(10000)
            seekProgress = playbackPosition + 200
            (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).seekTo(playbackPosition + 200)
            (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).start()
            if (!isPlaying) {
                (findCachedView(R.id.recording_player_play) as ImageView).setImageDrawable(ContextCompat.getDrawable(this,
                    R.drawable.ic_video_pause))
                isPlaying = true
                startCounter()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        stopCounter()
        // The video view pauses its player when its surface goes, so the screen comes back paused.
        if (isPlaying) pauseVideo()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        Log.d(TAG, "onProgressChanged " + progress);
        // Every change is stored, not only user drags, so between drags seekProgress follows the
        // runnable's updates.
        seekProgress = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        // Polling stops during a drag so the runnable doesn't move the thumb away from the finger.
        stopCounter()
        Log.d(TAG, "onStartTrackingTouch");
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        startCounter()
        Log.d(TAG, "onStopTrackingTouch" + "$seekProgress video position - " + (findCachedView(R.id.videoview) as CustomFullScreenVideoLayout).currentPosition);
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN toggles the control overlay, so one tap flips it between VISIBLE
            // and INVISIBLE once.
            v?.performClick()
            (findCachedView(R.id.layout_media_actions) as RelativeLayout?)?.apply {
                if (this.visibility == View.VISIBLE) {
                    this.visibility = View.INVISIBLE
                } else {
                    this.visibility = View.VISIBLE
                }
            }
        }
        // Returning false leaves the event unconsumed, so the video view still handles it.
        return false
    }

    /**
     * Maps a resource id to its view for the activity's lifetime, so repeated lookups in the
     * runnable and the handlers skip findViewById.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    open fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        // Only found views are cached; a missing id returns null and is searched again on the next
        // call.
        if (view == null) {
            view = findViewById<View>(resId)
            if (view == null) {
                return null
            }
            viewCache[resId] = view
        }
        return view
    }

}
