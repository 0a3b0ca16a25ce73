package com.galrifen.elnotia.customviews

import android.content.Context
import android.util.AttributeSet
import com.github.rtoshiro.view.video.FullscreenVideoLayout

/**
 * FullscreenVideoLayout for screens that draw their own player controls (VideoPreview): once
 * hideControls() has hidden the library's control bar, a tap no longer brings it back.
 */
class CustomFullScreenVideoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FullscreenVideoLayout(context, attrs, defStyleAttr) {

    private var controlsHidden = false

    override fun hideControls() {
        controlsHidden = true
        super.hideControls()
    }

    override fun showControls() {
        if (!controlsHidden) super.showControls()
    }
}
