package com.galrifen.elnotia.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galrifen.elnotia.R;

/**
 * Shown when a transfer has finished. IS_SENDER picks "sent" or "received" wording and
 * TOTAL_FILE_SIZE (already formatted) is the total size transferred. Done closes the screen.
 */
public class TransferCompleteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_complete);
        boolean isSender = getIntent().getBooleanExtra("IS_SENDER", false);
        String totalSize = getIntent().getStringExtra("TOTAL_FILE_SIZE");
        if (totalSize == null) {
            totalSize = "0 B";
        }
        TextView title = findViewById(R.id.txt_complete_title);
        TextView size = findViewById(R.id.txt_total_size);
        title.setText(isSender ? R.string.transfer_complete_sent : R.string.transfer_complete_received);
        size.setText(getString(R.string.transfer_complete_total, totalSize));
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
