/*
 * Shows an FAQ screen of twelve questions whose answers expand and collapse when tapped, plus a
 * button that records a flag and closes the screen. onCreate inflates the layout, sets up the
 * toolbar with an up arrow, creates the PreferenceHelper and makes this activity the single click
 * listener for the button and every question row. onClick then branches on the tapped view's id.
 * Each question row flips the visibility of its matching txt_ans_N view and swaps the ic_plus_N
 * icon between the plus and minus drawables, so the icon always reflects whether that answer is
 * open.
 */
package com.galrifen.elnotia.webview

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.data.loader.PreferenceHelper
import app.permission.BaseShareActivity
import com.galrifen.elnotia.R

class FAQActivity : BaseShareActivity(), View.OnClickListener {
    /**
     * Set in onCreate and dereferenced with !! in onClick; this holds because clicks can only
     * arrive after onCreate has attached the listeners.
     */
    private var preferenceHelper: PreferenceHelper? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.faq_layout)
        // The toolbar has to be installed as the action bar before supportActionBar is read below;
        // if it were null, the title colour and up arrow would be skipped.
        setSupportActionBar(findViewById(R.id.mToolbar))
        if (supportActionBar != null) {
            findViewById<Toolbar>(R.id.mToolbar).setTitleTextColor(resources.getColor(R.color.white_inapp))
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        }
        preferenceHelper = PreferenceHelper(this)
        // Every registration passes this activity, so all taps funnel into the one onClick below.
        findViewById<View>(R.id.txt_send_data).setOnClickListener(this)
        findViewById<View>(R.id.txt_send_data).setOnClickListener(this)
        // Row ids rl_text_que_N pair by number with txt_ans_N and ic_plus_N inside onClick. Adding
        // a question therefore needs a listener here and a matching branch there.
        findViewById<View>(R.id.rl_text_que_1).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_2).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_3).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_4).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_5).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_6).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_7).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_8).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_9).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_10).setOnClickListener(this)
        findViewById<View>(R.id.rl_text_que_11).setOnClickListener(this)
        // A row registered here without a matching branch in onClick would accept taps but change
        // nothing.
        findViewById<View>(R.id.rl_text_que_12).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view or an id with no branch matches nothing, and the tap is
        // ignored.
        when (v?.id) {
              R.id.txt_send_data -> {
                // The flag is written through PreferenceHelper before finish, so it is already
                // stored by the time this activity closes.
                preferenceHelper!!.setFaqQueryButtonClicked(true)

                // No setResult call is made, so the stored flag is the only trace this tap leaves.
                finish()
            }
            R.id.rl_text_que_1 -> {
                // Visibility is read from the view itself rather than from a stored field, so the
                // toggle follows whatever state the layout or an earlier tap left. isVisible is
                // true only for VISIBLE, so a VISIBLE answer collapses while a GONE or INVISIBLE
                // one expands.
                if (findViewById<View>(R.id.txt_ans_1).isVisible) {
                    // GONE rather than INVISIBLE, so a collapsed answer takes up no space in the
                    // layout.
                    findViewById<View>(R.id.txt_ans_1).visibility = View.GONE
                    // The plus icon marks a collapsed row; the minus icon in the else branch marks
                    // an expanded one.
                    findViewById<ImageView>(R.id.ic_plus_1).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_plus))

                } else {
                    // Tapping row 1 twice: the first tap finds txt_ans_1 not visible, shows it and
                    // sets ic_minus; the second finds it visible, hides it and restores ic_plus.
                    findViewById<View>(R.id.txt_ans_1).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_1).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            // Same toggle as row 1, bound to txt_ans_2 and ic_plus_2. Each branch touches only its
            // own pair, so several answers can be open at the same time.
            R.id.rl_text_que_2 -> {
                if (findViewById<View>(R.id.txt_ans_2).isVisible) {
                    findViewById<View>(R.id.txt_ans_2).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_2).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_2).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_2).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            R.id.rl_text_que_3 -> {
                if (findViewById<View>(R.id.txt_ans_3).isVisible) {
                    findViewById<View>(R.id.txt_ans_3).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_3).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_3).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_3).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            // Opening row 4 leaves rows 1 to 3 exactly as they were; no branch collapses the
            // others.
            R.id.rl_text_que_4 -> {
                if (findViewById<View>(R.id.txt_ans_4).isVisible) {
                    findViewById<View>(R.id.txt_ans_4).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_4).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_4).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_4).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            R.id.rl_text_que_5 -> {
                if (findViewById<View>(R.id.txt_ans_5).isVisible) {
                    findViewById<View>(R.id.txt_ans_5).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_5).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_5).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_5).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            R.id.rl_text_que_6 -> {
                if (findViewById<View>(R.id.txt_ans_6).isVisible) {
                    findViewById<View>(R.id.txt_ans_6).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_6).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_6).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_6).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            R.id.rl_text_que_7 -> {
                if (findViewById<View>(R.id.txt_ans_7).isVisible) {
                    findViewById<View>(R.id.txt_ans_7).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_7).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_7).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_7).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            R.id.rl_text_que_8 -> {
                if (findViewById<View>(R.id.txt_ans_8).isVisible) {
                    findViewById<View>(R.id.txt_ans_8).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_8).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_8).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_8).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            R.id.rl_text_que_9 -> {
                if (findViewById<View>(R.id.txt_ans_9).isVisible) {
                    findViewById<View>(R.id.txt_ans_9).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_9).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_9).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_9).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }

            // Branch 10 reads txt_ans_10 and writes ic_plus_10. Every branch must use the same N
            // in its row, answer and icon ids for the icon to track its own answer.
            R.id.rl_text_que_10 -> {
                if (findViewById<View>(R.id.txt_ans_10).isVisible) {
                    findViewById<View>(R.id.txt_ans_10).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_10).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_10).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_10).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            R.id.rl_text_que_11 -> {
                if (findViewById<View>(R.id.txt_ans_11).isVisible) {
                    findViewById<View>(R.id.txt_ans_11).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_11).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    findViewById<View>(R.id.txt_ans_11).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_11).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }
            // Each tap looks up the answer and icon views again with findViewById; nothing is
            // cached between taps, so every branch reads the current view state.
            R.id.rl_text_que_12 -> {
                if (findViewById<View>(R.id.txt_ans_12).isVisible) {
                    findViewById<View>(R.id.txt_ans_12).visibility = View.GONE
                    findViewById<ImageView>(R.id.ic_plus_12).setImageDrawable( ContextCompat.getDrawable(this, R.drawable.ic_plus))
                } else {
                    // Expanding the last answer mirrors every other branch: VISIBLE on txt_ans_12
                    // together with the minus drawable on ic_plus_12.
                    findViewById<View>(R.id.txt_ans_12).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ic_plus_12).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_minus))
                }
            }

        }
    }
}
