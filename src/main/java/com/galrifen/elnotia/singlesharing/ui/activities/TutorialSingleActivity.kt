package com.galrifen.elnotia.singlesharing.ui.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.data.loader.PreferenceHelper
import app.files.adapters.TransferPagerAdapter
import app.ui.main.observer.TutorialPageListener
import com.galrifen.elnotia.R

/**
 * The two tutorial pages of single sharing. "Next" moves from page 0 to page 1; on the last page
 * the button finishes with RESULT_OK (MainActivity then opens the sharing-type sheet) and records
 * "single_tutorial" so later launches skip the tutorial.
 */
class TutorialSingleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_single)
        val pager = findViewById<ViewPager>(R.id.viewPager)
        pager.adapter = TransferPagerAdapter(supportFragmentManager,
            FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        pager.addOnPageChangeListener(TutorialPageListener(this))
        findViewById<TextView>(R.id.txt_next).setOnClickListener {
            if (pager.currentItem == 0) {
                pager.currentItem = 1
            } else {
                PreferenceHelper(this).editor.putBoolean("single_tutorial", true).commit()
                setResult(RESULT_OK)
                finish()
            }
        }
    }
}
