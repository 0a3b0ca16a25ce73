/*
 * Flattens the "Documents" category of categoryMap into one list of files and counts those flagged
 * as single-selected, publishing both through LiveData. categoryMap must hold a value before
 * loadDocumentFiles runs. A missing category, folder list or file list adds nothing, so the result
 * can be an empty list with a count of 0.
 */
package app.gallery.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData

class DocumentsViewModel : ViewModel() {
    var documentFiles = MutableLiveData<ArrayList<FileData>>()
    @JvmField var categoryMap = MutableLiveData<HashMap<String,CategoryData>>()
    var selectedCount = MutableLiveData<Long>()

    lateinit var lifecycleOwner : LifecycleOwner

    /**
     * Example: folders holding 4 and 1 documents, two of them selected, give a list of 5 and
     * selectedCount 2.
     */
    fun loadDocumentFiles(){

        val categoryData = categoryMap.value?.get("Documents")
        val documentsList = ArrayList<FileData>()

        var selectedDocuments = 0L

        if (categoryData != null){
            val documentFolders = categoryData!!.folderList

            if (documentFolders != null){
                for (folderData in documentFolders){

                    val documents = folderData.fileDataList

                    if (documents != null){
                        for (file in documents){
                            if (file.isSingleSelection){
                                selectedDocuments++
                            }
                            documentsList.add(file)
                        }

                    }
                }
            }
        }

        // Both assignments use setValue, so this method must run on the main thread.
        documentFiles.value = documentsList
        selectedCount.value = selectedDocuments

    }

    /**
     * Called after a rescan: the list and the selected count are rebuilt from the current
     * category map, so selections of the old scan are dropped.
     */
    fun resetSelection() {
        loadDocumentFiles()
    }
}
