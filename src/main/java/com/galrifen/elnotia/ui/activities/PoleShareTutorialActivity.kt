package com.galrifen.elnotia.ui.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galrifen.elnotia.R

/**
 * Opened from the global-share row of the file selection screen: explains how to share the
 * selected files with an iPhone or another phone. The toolbar arrow and "Got it" close it.
 */
class PoleShareTutorialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pole_share_tutorial)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.txt_got_it).setOnClickListener { finish() }
    }
}
