/*
 * Animation listener that prints one fixed line to standard output when an animation ends; the
 * start and repeat callbacks do nothing.
 */
package app.dashboard.listeners

import android.view.animation.Animation

class MainAnimationLogger: Animation.AnimationListener {


    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        println("MainActivity.onAnimationEnd hjgjhhjgjg")
    }

    override fun onAnimationStart(animation: Animation?) {
    }
}
