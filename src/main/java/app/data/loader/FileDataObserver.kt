/*
 * Copies every FileData change it observes, null included, into DataHelper.fileDataLive.
 */
package app.data.loader

import androidx.lifecycle.Observer
import com.example.transferdatamodel.models.FileData

class FileDataObserver : Observer<FileData>
{
    override fun onChanged(t: FileData?)
    {
        DataHelper.fileDataLive.value = t
    }
}
