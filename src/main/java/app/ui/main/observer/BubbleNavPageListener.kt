/*
 * Keeps MainActivity's bubble navigation bar in step with a ViewPager by activating the bar item
 * whose index matches the selected page; scroll events are ignored.
 */
package app.ui.main.observer

import androidx.viewpager.widget.ViewPager

import com.gauravk.bubblenavigation.BubbleNavigationConstraintView
import com.galrifen.elnotia.R
import com.galrifen.elnotia.singlesharing.ui.activities.MainActivity

class BubbleNavPageListener(private val activity: MainActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // The bar is looked up on each selection, and page indices must map one to one onto bar
        // items.
        activity.findViewById<BubbleNavigationConstraintView>(R.id.floating_top_bar_navigation).setCurrentActiveItem(position)
    }

}
