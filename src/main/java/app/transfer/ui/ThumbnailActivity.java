/*
 * Detail popup for one MediaItem read from TransferManager's shared instance. The item's mediaType
 * picks how the picture is loaded, the intent's isTextAttached flag decides whether the title view
 * shows the file name, and getFileDetails builds name, size, path and date text from the file on
 * disk. A tap anywhere on the root layout goes back.
 */
package app.transfer.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrifen.elnotia.R;
import com.evdadex.share.util.FileUtils;

import app.media.fetch.MediaItem;
import app.thumbnail.ImageLoadTask;
import app.thumbnail.ImageTask;
import app.thumbnail.VideoThumbnailTask;
import app.transfer.TransferManager;

import java.io.File;

public class ThumbnailActivity extends BaseShareActivity {

    public ImageView imageView;
    public TextView titleView, detailsView;
    public boolean hasText;
    public RelativeLayout rootLayout;
    public MediaItem fileItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail);
        TransferManager.appContext = this;
        TransferManager manager = TransferManager.instance;
        TransferManager.appContext = this;
        // When helper is null the views stay empty and only tap-to-close works.
        fileItem = manager.helper;
        hasText = getIntent().getBooleanExtra("isTextAttached", false);

        rootLayout = findViewById(R.id.rootlayout);
        imageView = findViewById(R.id.image);
        titleView = findViewById(R.id.txt_title);
        detailsView = findViewById(R.id.txt_details);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (null != fileItem) {
            int type = fileItem.mediaType;

            // Pixel size from the dimension resource, passed to every loader below.
            int dp = getResources().getDimensionPixelSize(R.dimen.image_detail_height);

            switch (type) {
                case 1: {
                    // Loads fileItem.path with a transparent drawable as the fallback.
                    new ImageLoadTask(this, imageView, dp, R.drawable.fm_transparent)
                        .executeOnExecutor(ImageTask.EXECUTOR, fileItem.path);
                    break;
                }

                case 2: {
                    new VideoThumbnailTask(this, imageView, false, dp, -1)
                            .executeOnExecutor(ImageTask.EXECUTOR, fileItem.path);
                    break;
                }

                case 3: {
                    // Loads coverPath instead of path, with the category icon for this type as
                    // fallback.
                    new ImageLoadTask(this, imageView, dp, FileUtils.getCategoryIcon(type))
                            .executeOnExecutor(ImageTask.EXECUTOR, fileItem.coverPath);
                    break;
                }

                case 4: {
                    // getApplicationIcon takes the stored ApplicationInfo, so no package-name
                    // lookup is involved here.
                    Drawable appIcon = getPackageManager().getApplicationIcon(fileItem.appInfo);
                    imageView.setImageDrawable(appIcon);
                    break;
                }

                default: {
                    // Any other type passes a null path together with the category icon for the
                    // type.
                    new ImageLoadTask(this, imageView, dp, FileUtils.getCategoryIcon(type))
                            .executeOnExecutor(ImageTask.EXECUTOR,(String) null);
                }
            }

            if (hasText) {
                // Text after the last slash, so "/music/a.mp3" shows "a.mp3"; with no slash
                // lastIndexOf gives -1 and the whole path is shown.
                titleView.setText(fileItem.path.substring(fileItem.path.lastIndexOf("/") + 1));
            } else {
                titleView.setVisibility(View.GONE);
            }

            detailsView.setText(getFileDetails(fileItem));
        }
    }

    /**
     * Leaves out the title line when the title view already shows the name; blocks are separated
     * by blank lines, and the last one ends with a single newline.
     */
    private String getFileDetails(MediaItem fileItem) {
        File file = new File(fileItem.path);
        String fileName = file.getName();
        StringBuilder details = new StringBuilder();

        if (!hasText) {
            details.append(getString(R.string.title_s, fileName));
            details.append("\n\n");
        }

        // Size and date come from the file on disk, so a missing file yields a length of 0 and a
        // modification time of 0.
        details.append(getString(R.string.size_s, FileUtils.formatFileSize(file.length())));
        details.append("\n\n");

        details.append(getString(R.string.path_s, fileItem.path));
        details.append("\n\n");

        details.append(getString(R.string.date_s, FileUtils.formatDate(file.lastModified())));
        details.append("\n");

        return details.toString();
    }
}
