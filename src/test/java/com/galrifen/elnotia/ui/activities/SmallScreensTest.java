/*
 * Starts each small prompt screen under Robolectric with the extras its callers send, and presses
 * its button. It then checks the text shown, the intent started or the result returned, and that
 * the screen finishes. The banner test writes a real PNG to the cache folder and polls until
 * Picasso has put it into the image view, then checks the pixels shown.
 */
package com.galrifen.elnotia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdadex.share.activity.ReceiveSharePrompt;
import com.galrifen.elnotia.R;
import com.galrifen.elnotia.ui.activities.detailprompt.DetailsPromptActivity;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.handler.EngineHandler;
import app.transfer.ui.DeleteConfirmActivity;
import engine.app.ui.MoreFeatureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The small prompt screens, each started with the extras its callers send. */
@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    @Before
    public void processStarted() {
        Robolectric.setupContentProvider(PicassoProvider.class); // created at process start on a phone
    }

    /**
     * An explicit intent for the screen class; each test adds its own extras to it.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void shareLinkPromptSharesTheInviteAndCloses() {
        // The engine services start with an empty callback before the prompt is built, as the
        // dashboard tests do to load the app's config.
        new EngineHandler(RuntimeEnvironment.getApplication()).initServices(() -> { });
        ShareLinkPromptActivity prompt = Robolectric.buildActivity(ShareLinkPromptActivity.class).setup().get();
        prompt.findViewById(R.id.share_now).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT, so the invite text is read from the
        // inner intent.
        Intent chooser = shadowOf(prompt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Hi,download"));
        assertTrue(text, text.contains("Android App Download Link:https://play.google.com/store/apps/details?id=com.galrifen.elnotia"));
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void detailsPromptShowsNameSizeAndPath() {
        DetailsPromptActivity details = Robolectric.buildActivity(DetailsPromptActivity.class, intent(DetailsPromptActivity.class)
                .putExtra("name", "song.mp3").putExtra("size", "3.20 MB").putExtra("path", "/sdcard/Music/song.mp3")).setup().get();
        assertEquals("song.mp3", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3.20 MB", ((TextView) details.findViewById(R.id.tv_size)).getText().toString());
        assertEquals("/sdcard/Music/song.mp3", ((TextView) details.findViewById(R.id.tv_path)).getText().toString());
        details.findViewById(R.id.btn_ok).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void deleteConfirmAnswersOkOrCanceled() {
        // Each answer needs a fresh screen, since the first click already finishes the activity.
        // Delete answers RESULT_OK and cancel answers RESULT_CANCELED.
        DeleteConfirmActivity confirm = Robolectric.buildActivity(DeleteConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.delete).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        confirm = Robolectric.buildActivity(DeleteConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.cancel).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
    }

    @Test
    public void receiveSharePromptTellsTheResultForEachCaller() {
        // Each row holds the caller, the count and the expected message. A count of one reads
        // "file" and more read "files", and the sender page shows "2 Share " with a trailing
        // space.
        String[][] cases = {{"from_receiver", "1", "1 file received successfully."},
                {"from_sender", "3", "3 files sent successfully."}, {"from_sender_page", "2", "2 Share "}};
        for (String[] c : cases) {
            ReceiveSharePrompt prompt = Robolectric.buildActivity(ReceiveSharePrompt.class, intent(ReceiveSharePrompt.class)
                    .putExtra("from_where", c[0]).putExtra("file_size", Integer.parseInt(c[1]))).setup().get();
            assertEquals(c[2], ((TextView) prompt.findViewById(R.id.textView)).getText().toString());
            // The sender page is closed with its later button, the other callers with the okay
            // button.
            prompt.findViewById(c[0].equals("from_sender_page") ? R.id.later : R.id.btnOkay).performClick();
            assertTrue(c[0], prompt.isFinishing());
        }
    }

    @Test
    public void moreFeatureShowsTheBannerAndOpensTheClickUrlOnTap() throws Exception {
        // A 40×20 solid blue PNG, loaded through a file URI so no network is involved.
        File banner = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(banner)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MoreFeatureActivity feature = Robolectric.buildActivity(MoreFeatureActivity.class, intent(MoreFeatureActivity.class)
                .putExtra("bannerurl", Uri.fromFile(banner).toString()).putExtra("clickurl", "https://www.vendor.example/")).setup().get();
        ImageView image = feature.findViewById(R.id.image1);
        // Ends as soon as the image view has a drawable, or after at most 10 s of wall-clock time;
        // each round also moves the looper clock 50 ms.
        for (long end = System.currentTimeMillis() + 10_000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50); // Picasso decodes on its own threads and posts the result to the main looper
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Width 40 and a blue pixel at the centre (20, 10) show that the bitmap written above is
        // the one displayed, at full size.
        assertEquals(40, shown.getWidth());
        assertEquals(Color.BLUE, shown.getPixel(20, 10));
        // Tapping the card starts a VIEW intent whose data is the clickurl extra.
        feature.findViewById(R.id.cardView_dp).performClick();
        Intent open = shadowOf(feature).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.vendor.example/", open.getDataString());
    }
}
