/*
 * Relabels the tutorial activity's next button as its ViewPager moves, showing the next string on
 * the first page and done on every later page.
 */
package app.ui.main.observer

import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.galrifen.elnotia.R
import com.galrifen.elnotia.singlesharing.ui.activities.TutorialSingleActivity

class TutorialPageListener(private val activity: TutorialSingleActivity) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Only position 0 counts as the first page, so with three pages positions 1 and 2 both
        // show done.
        if (position == 0) {
            activity.findViewById<TextView>(R.id.txt_next).text = activity.resources.getString(R.string.next)
        } else {
            activity.findViewById<TextView>(R.id.txt_next).text = activity.resources.getString(R.string.done)
        }
    }
}
