package com.galrifen.elnotia.customviews

import android.content.Context
import android.util.AttributeSet
import com.github.rtoshiro.view.video.FullscreenVideoLayout

/**
 * FullscreenVideoLayout for screens that draw their own player controls (VideoPreview): the
 * library's control bar stays hidden, a tap no longer brings it up.
 */
class CustomFullScreenVideoLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FullscreenVideoLayout(context, attrs, defStyleAttr) {

    override fun showControls() {
    }
}
