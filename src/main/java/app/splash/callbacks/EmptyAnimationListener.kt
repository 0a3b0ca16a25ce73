/*
 * Animation listener whose three callbacks do nothing, usable wherever a listener is required but
 * no event needs handling.
 */
package app.splash.callbacks

import android.view.animation.Animation

class EmptyAnimationListener:Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
