package com.galrifen.elnotia.ui.activities

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import app.files.fragments.TransferHistoryFragment
import app.permission.BaseShareActivity
import com.galrifen.elnotia.R

/**
 * Hosts TransferHistoryFragment (transfers grouped by date). The fragment's confirm dialogs go
 * through BaseShareActivity, and its delete-all action lives in this activity's toolbar.
 */
class TransferHistoryActivity : BaseShareActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_history)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.history_container, TransferHistoryFragment())
                .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
