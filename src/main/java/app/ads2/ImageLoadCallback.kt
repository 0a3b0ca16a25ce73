/*
 * Picasso load callback that does nothing on success; on failure it logs the failure with the
 * resource id and adLabel, then reloads the ImageView from the local drawable errorResId.
 */
package app.ads2

import android.widget.ImageView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class ImageLoadCallback(
    val errorResId: Int,
    val adLabel: String,
    val listener: AdsEngine.Listener,
    val imageView: ImageView,
) : Callback {

    override fun onSuccess() {
    }

    override fun onError(e: Exception?) {
        println("NewEngine showFullAdsOnLaunch type 5 fail $errorResId  $adLabel")
        // Fall back to the bundled resource image.
        Picasso.get().load(errorResId).error(errorResId).into(imageView)
    }
}
