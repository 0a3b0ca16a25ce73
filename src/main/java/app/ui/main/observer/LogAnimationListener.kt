/*
 * Prints a fixed debug line to standard output when an animation ends; the start and repeat
 * callbacks do nothing.
 */
package app.ui.main.observer

import android.view.animation.Animation

class LogAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
        println("MainActivity.onAnimationEnd hjgjhhjgjg")
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

}
