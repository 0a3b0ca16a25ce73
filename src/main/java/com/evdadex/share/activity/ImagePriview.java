/*
 * Shows a full-screen preview of one image file whose path arrives in the fileuri extra. onCreate
 * reads the launch extras into fields, shows the file name in the header and loads the file into
 * the zoomable XuanImageView with Picasso. It then wires the back, share and delete controls. Back
 * paths all end in onBackPressed, which hands the checkbox state and the path back to the caller.
 * The delete control only builds a confirmation dialog, and its two buttons are handled by
 * ImageDeleteListener and ImagePreviewDismissListener.
 */
package com.evdadex.share.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenxuan.xuanyihuang.xuanimageview.XuanImageView;
import com.galrifen.elnotia.R;
import com.squareup.picasso.Picasso;

import androidx.appcompat.app.AlertDialog;

import app.transfer.ui.BaseShareActivity;
import app.transfer.ui.ImageDeleteListener;
import app.transfer.ui.ImagePreviewDismissListener;

import java.io.File;
import java.text.SimpleDateFormat;

public class ImagePriview extends BaseShareActivity {
    public ImageView backButton;
    public ImageView deleteButton;
    public ImageView shareButton;
    public String fileUri;
    public XuanImageView imageView;
    public RelativeLayout layoutDown;
    public CheckBox selectionBox;
    public TextView textHeader;
    /**
     * Set from the boolean_videogallery extra; true hides the del_option layout and false shows
     * it.
     */
    public boolean fromVideoGallery = false;
    public boolean isSelected = false;
    /**
     * When false the checkbox is set to GONE, but its checked state is still returned on back.
     */
    public boolean isCheckBoxVisible = false;

    static {
        new SimpleDateFormat("MMM dd, yyyy  hh:mm a");
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with is_selected and file_selected, so the caller can update its
        // selection whenever back is used.
        Intent intent = new Intent();
        // isChecked is read even when the box is hidden, so a hidden box returns the isSelected
        // value that was passed in.
        intent.putExtra("is_selected", this.selectionBox.isChecked());
        intent.putExtra("file_selected", this.fileUri);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    @SuppressLint({"ResourceType"})
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.image_priview);
        this.textHeader = (TextView) findViewById(R.id.text_header);
        this.imageView = (XuanImageView) findViewById(R.id.image);
        this.layoutDown = (RelativeLayout) findViewById(R.id.del_option);
        this.deleteButton = (ImageView) findViewById(R.id.delete);
        this.shareButton = (ImageView) findViewById(R.id.share);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.relative_ads_background);
        this.selectionBox = (CheckBox)
                findViewById(R.id.rb_selection);
        new XuanImageView(this, null).setImageResource(R.id.image);
        this.imageView.setDoubleTapScaleRunnableDelay(60000);
        Intent intent = getIntent();
        // A missing boolean extra reads as false, so by default the checkbox is hidden and
        // unchecked and the del_option layout is shown.
        if (intent != null) {
            this.fileUri = intent.getStringExtra("fileuri");
            // The header shows only the last path segment, e.g. /sdcard/DCIM/a.jpg gives a.jpg.
            this.textHeader.setText(new File(this.fileUri).getName());
            this.isSelected = intent.getExtras().getBoolean("isSelected");
            this.isCheckBoxVisible = intent.getExtras().getBoolean("isCheckBoxVisibility");
            if (!this.isCheckBoxVisible) {
                this.selectionBox.setVisibility(View.GONE);
            }
            if (this.isSelected) {
                this.selectionBox.setChecked(true);
            }
            this.fromVideoGallery = intent.getExtras().getBoolean("boolean_videogallery");
        }
        if (this.fromVideoGallery) {
            this.layoutDown.setVisibility(View.GONE);
        } else {
            this.layoutDown.setVisibility(View.VISIBLE);
        }
        this.backButton = (ImageView) findViewById(R.id.pri_back);
        // The back, share and delete listeners are attached only when a path was given.
        if (this.fileUri != null) {
            Picasso.get().load(new File(this.fileUri)).into(this.imageView);
            if (this.fileUri != null) {
                Picasso.get().load(new File(this.fileUri)).into(this.imageView);
            }
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImagePriview.this.onBackPressed();
                }
            });
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share target gets a content URI from the FileProvider registered under
                    // the package name plus .provider, not a raw file path; getUriForFile throws
                    // IllegalArgumentException if no provider is declared for that authority and
                    // path.
                    Uri parse = androidx.core.content.FileProvider.getUriForFile(ImagePriview.this, getPackageName() + ".provider", new File(fileUri));
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    StringBuilder sb = new StringBuilder();
                    sb.append("Download this cool app from https://play.google.com/store/apps/details?id=");
                    sb.append(getPackageName());
                    intent.putExtra("android.intent.extra.TEXT", sb.toString());
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", parse);
                    startActivity(Intent.createChooser(intent, "Share Image"));
                }
            });
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The path is copied when the button is clicked, so the confirm listener gets
                    // the file shown in this preview.
                    String filePath = fileUri;
                    AlertDialog.Builder previewBuilder = new AlertDialog.Builder(ImagePriview.this);
                    String dialogHeader = getResources().getString(R.string.delete_image);
                    previewBuilder.setTitle(dialogHeader);
                    String dialogMessage = getResources().getString(R.string.photo_delete_msg);
                    previewBuilder.setMessage(dialogMessage);
                    // The confirm button passes the file path to ImageDeleteListener. The cancel
                    // button gets only this activity.
                    previewBuilder.setPositiveButton(getResources().getString(R.string.yes), new ImageDeleteListener(ImagePriview.this, filePath));
                    previewBuilder.setNegativeButton(getResources().getString(android.R.string.no), new ImagePreviewDismissListener(ImagePriview.this));
                    previewBuilder.create().show();
                }
            });
        }
    }
}
