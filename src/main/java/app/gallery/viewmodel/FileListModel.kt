/*
 * Holds one observable, replaceable list of FileData that observers can watch and update.
 */
package app.gallery.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.transferdatamodel.models.FileData
import java.util.ArrayList

class FileListModel : ViewModel() {
    var fileList = MutableLiveData<ArrayList<FileData>>()
}
