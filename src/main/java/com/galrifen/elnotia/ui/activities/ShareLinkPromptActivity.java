/*
 * Shows a prompt with one share_now button. The button builds an invitation message, opens the
 * system share chooser and closes the prompt. The message is made by appending to the shareText
 * field in steps. First come a fixed greeting and two newlines. Then an Android link label
 * followed by RemoteConfig.developerName, and last an iOS label followed by a fixed store link.
 */
package com.galrifen.elnotia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.galrifen.elnotia.R;

import app.billing2.RemoteConfig;

public class ShareLinkPromptActivity extends Activity {
    public TextView shareButton;
    /**
     * Starts empty; onClick extends it piece by piece and shares the final value.
     */
    public String shareText = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.share_link_prompt);
        this.shareButton = (TextView) findViewById(R.id.share_now);
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so the link follows the current RemoteConfig value;
                // StringBuilder appends a null value as the text "null".
                String developerName = RemoteConfig.developerName;
                ShareLinkPromptActivity shareLinkPromptActivity = ShareLinkPromptActivity.this;
                // Every shareLinkPromptActivityN local refers to this same activity, so each step
                // reads the text the previous step stored.
                String message = shareLinkPromptActivity.shareText;
                StringBuilder sb2 = new StringBuilder();
                sb2.append(message);
                sb2.append("Hi,download Smart Switch Lite app to import data from your old phone at 1 go   ");
                shareLinkPromptActivity.shareText = sb2.toString();
                ShareLinkPromptActivity shareLinkPromptActivity2 = ShareLinkPromptActivity.this;
                StringBuilder sb3 = new StringBuilder();
                sb3.append(shareLinkPromptActivity2.shareText);
                // Two newlines separate the greeting from the link lines.
                sb3.append("\n");
                shareLinkPromptActivity2.shareText = sb3.toString();
                ShareLinkPromptActivity shareLinkPromptActivity3 = ShareLinkPromptActivity.this;
                StringBuilder sb4 = new StringBuilder();
                sb4.append(shareLinkPromptActivity3.shareText);
                sb4.append("\n");
                shareLinkPromptActivity3.shareText = sb4.toString();
                ShareLinkPromptActivity shareLinkPromptActivity4 = ShareLinkPromptActivity.this;
                StringBuilder sb5 = new StringBuilder();
                sb5.append(shareLinkPromptActivity4.shareText);
                sb5.append("Android App Download Link:");
                shareLinkPromptActivity4.shareText = sb5.toString();
                ShareLinkPromptActivity shareLinkPromptActivity5 = ShareLinkPromptActivity.this;
                StringBuilder sb6 = new StringBuilder();
                sb6.append(shareLinkPromptActivity5.shareText);
                sb6.append(developerName);
                sb6.append("");
                shareLinkPromptActivity5.shareText = sb6.toString();
                ShareLinkPromptActivity shareLinkPromptActivity6 = ShareLinkPromptActivity.this;
                StringBuilder sb7 = new StringBuilder();
                sb7.append(shareLinkPromptActivity6.shareText);
                // The leading newline puts the iOS label on its own line, indented by two spaces.
                sb7.append("\n  IOS App Download Link:");
                shareLinkPromptActivity6.shareText = sb7.toString();
                ShareLinkPromptActivity shareLinkPromptActivity7 = ShareLinkPromptActivity.this;
                StringBuilder sb8 = new StringBuilder();
                sb8.append(shareLinkPromptActivity7.shareText);
                sb8.append("https://apps.example/app/id0000000000");
                sb8.append("");
                shareLinkPromptActivity7.shareText = sb8.toString();
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // The text is shared as plain text, so the newlines and runs of spaces are kept.
                String valueOf = shareLinkPromptActivity.shareText;
                intent.putExtra("android.intent.extra.TEXT", valueOf);
                // The flag is set on the inner SEND intent, not on the chooser intent that is
                // actually started.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareLinkPromptActivity.startActivity(Intent.createChooser(intent, "Share using"));
                // Finishes right after starting the chooser, so the prompt is gone when the user
                // returns from sharing.
                ShareLinkPromptActivity.this.finish();
            }
        });
    }
}
