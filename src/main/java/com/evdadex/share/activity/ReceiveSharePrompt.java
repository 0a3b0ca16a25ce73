/*
 * Shows a one-screen result prompt whose text and buttons depend on the from_where and file_size
 * extras. The receiver and sender cases show a pluralized success message with the OK button.
 * from_sender_page shows the raw count with the options layout instead. Later and OK only close
 * the screen, while leave also sends a local broadcast for any receiver registered for
 * custom-event-name.
 */
package com.evdadex.share.activity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrifen.elnotia.R;

import app.transfer.ui.BaseShareActivity;

import java.io.PrintStream;

public class ReceiveSharePrompt extends BaseShareActivity {
    public static final int DEFAULT_INDEX = 0;
    public RelativeLayout okButton;
    public LinearLayout optionsLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.prompt_receive_share);
        TextView textView = (TextView) findViewById(R.id.textView);
        this.okButton = (RelativeLayout) findViewById(R.id.btnOkay);
        this.optionsLayout = (LinearLayout) findViewById(R.id.ll);
        // Defaults to 0 when absent. The count both picks the plural form and fills the format
        // argument, e.g. 1 selects the "one" form and 3 the "other" form in English.
        int intExtra = getIntent().getIntExtra("file_size", 0);
        // The switch below wraps this in String.valueOf, so a null extra becomes the text "null"
        // instead of throwing the NullPointerException that a switch on a null String raises.
        String stringExtra = getIntent().getStringExtra("from_where");
        // A missing from_where keeps the layout's defaults.
        switch (String.valueOf(stringExtra)) {
            case "from_receiver":
                this.okButton.setVisibility(View.VISIBLE);
                this.optionsLayout.setVisibility(View.GONE);
                textView.setText(getResources().getQuantityString(R.plurals.receive_success_message, intExtra, new Object[]{Integer.valueOf(intExtra)}));
                break;
            case "from_sender":
                this.okButton.setVisibility(View.VISIBLE);
                this.optionsLayout.setVisibility(View.GONE);
                textView.setText(getResources().getQuantityString(R.plurals.send_success_message, intExtra, new Object[]{Integer.valueOf(intExtra)}));
                break;
            case "from_sender_page":
                this.okButton.setVisibility(View.GONE);
                this.optionsLayout.setVisibility(View.VISIBLE);
                // Built by plain concatenation, not from a plural resource, e.g. 4 gives "4 Share
                // ".
                textView.setText(intExtra + " Share ");
                break;
            default:
                break;
        }
        ((RelativeLayout) findViewById(R.id.later)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((RelativeLayout) findViewById(R.id.leave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes first, then broadcasts "custom-event-name" locally with
                // callSendFileProcess set to true.
                finish();
                Intent intent = new Intent("custom-event-name");
                intent.putExtra("callSendFileProcess", true);
                PrintStream printStream = System.out;
                StringBuilder sb = new StringBuilder();
                sb.append("Check share prompt ReceiveSharePrompt.listenerEvent");
                sb.append(true);
                printStream.println(sb.toString());
                // Sent after finish() with this activity as context; LocalBroadcastManager
                // delivers it only to receivers inside this app's process.
                LocalBroadcastManager.getInstance(ReceiveSharePrompt.this).sendBroadcast(intent);
            }
        });
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
