/*
 * Opens the thumbnail detail screen for a real JPEG and checks the loaded picture and the details
 * text. The item is set as TransferManager.INSTANCE.helper before the activity is built, since the
 * intent carries nothing about it. Picasso's provider is registered by hand because Picasso
 * obtains its context from it.
 */
package app.transfer.ui;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdadex.share.util.FileUtils;
import com.galrifen.elnotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.media.fetch.MediaItem;
import app.transfer.TransferManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ThumbnailActivity started by its intent, without the name attached (MediaListFragment attaches it). */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailActivityTest {
    @Test
    public void showsTheCurrentItemsPictureNameSizePathAndDate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        ShadowEnvironment.addExternalDir("sdcard");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap compressed as JPEG gives Picasso a decodable file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaItem item = new MediaItem();
        item.path = photo.getPath();
        item.mediaType = 1;
        TransferManager.INSTANCE.helper = item;

        ThumbnailActivity detail = Robolectric.buildActivity(ThumbnailActivity.class, new Intent(app, ThumbnailActivity.class)).setup().get();
        ImageView image = detail.findViewById(R.id.image);
        long end = System.currentTimeMillis() + 5000; // Picasso decodes off the main thread
        // Sleeping lets Picasso's worker finish, and idling delivers its result to the ImageView;
        // the loop gives up after 5 s.
        while (!(image.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The drawable's string is the failure message, showing what was set instead of a bitmap.
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof BitmapDrawable);

        // The title view stays hidden because no name was attached.
        assertEquals(View.GONE, detail.findViewById(R.id.txt_title).getVisibility());
        // Fields are separated by blank lines, and size and date go through FileUtils, so the
        // expectation follows that formatting exactly.
        assertEquals("Title: photo.jpg\n\n\nSize: " + FileUtils.formatFileSize(photo.length()) + "\n\n\nPath: " + photo.getPath()
                        + "\n\n\nDate: " + FileUtils.formatDate(photo.lastModified()) + "\n\n",
                ((TextView) detail.findViewById(R.id.txt_details)).getText().toString());
    }
}
