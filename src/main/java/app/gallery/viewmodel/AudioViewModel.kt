/*
 * Flattens the "Audio" category of categoryMap into one list of files, counting those flagged as
 * single-selected, and publishes both through LiveData. categoryMap must hold a value before
 * loadAudioFiles runs. A missing category, folder list or file list just contributes nothing,
 * giving an empty list and a count of 0.
 */
package app.gallery.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData

class AudioViewModel : ViewModel() {
    var audioFiles = MutableLiveData<ArrayList<FileData>>()
    @JvmField var categoryMap = MutableLiveData<HashMap<String,CategoryData>>()
    var selectedCount = MutableLiveData<Long>()

    lateinit var lifecycleOwner : LifecycleOwner

    /**
     * Example: two folders with 3 and 2 files, one selected in each, give a list of 5 and
     * selectedCount 2.
     */
    fun loadAudioFiles(){

        val categoryData = categoryMap.value?.get("Audio")
        val audioList = ArrayList<FileData>()

        var selectedAudio = 0L

        if (categoryData != null){
            val audioFolders = categoryData!!.folderList

            if (audioFolders != null){
                for (folderData in audioFolders){

                    val audioFiles = folderData.fileDataList

                    if (audioFiles != null){
                        for (file in audioFiles){
                            if (file.isSingleSelection){
                                selectedAudio++
                            }
                            audioList.add(file)
                        }

                    }
                }
            }
        }

        // Both assignments use setValue, so this method must run on the main thread.
        audioFiles.value = audioList
        selectedCount.value = selectedAudio
    }

    /**
     * Called after a rescan: the list and the selected count are rebuilt from the current
     * category map, so selections of the old scan are dropped.
     */
    fun resetSelection() {
        loadAudioFiles()
    }
}
