/*
 * Shows a file's name, size and path, passed in as the string extras "name", "size" and "path",
 * and closes when the OK button is tapped.
 */
package com.galrifen.elnotia.ui.activities.detailprompt

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.galrifen.elnotia.R

class DetailsPromptActivity : Activity(), View.OnClickListener {

    var fileName: String? = null
    var fileSize: String? = null
    var filePath: String? = null

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_ok ) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_details_prompt)

        findViewById<TextView>(R.id.btn_ok).setOnClickListener(this)

        // A missing extra, or a null intent, leaves the field null, and the TextView then shows
        // empty text.
        fileName = intent?.getStringExtra("name")
        fileSize = intent?.getStringExtra("size")
        filePath = intent?.getStringExtra("path")

        findViewById<TextView>(R.id.tv_name).text = fileName
        findViewById<TextView>(R.id.tv_size).text = fileSize
        findViewById<TextView>(R.id.tv_path).text = filePath
    }
}
