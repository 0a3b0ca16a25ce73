/*
 * Pushes each observed FoldersData value, null included, into DataHelper.folderLive.
 */
package app.data.loader

import androidx.lifecycle.Observer
import com.example.transferdatamodel.models.FoldersData

class FoldersDataObserver : Observer<FoldersData>
{
    override fun onChanged(t: FoldersData?)
    {
        DataHelper.folderLive.value = t
    }
}
