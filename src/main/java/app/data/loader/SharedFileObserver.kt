/*
 * Copies each observed share-model FileData, null included, into DataHelper.selectedFileLive.
 */
package app.data.loader

import androidx.lifecycle.Observer
import com.evdadex.share.models.FileData

class SharedFileObserver : Observer<FileData>
{
    override fun onChanged(t: FileData?)
    {
        DataHelper.selectedFileLive.value = t
    }
}
