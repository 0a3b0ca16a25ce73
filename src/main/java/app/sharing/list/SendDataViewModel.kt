/*
 * Keeps the LiveData that the send screens observe and wires DataHelper and TransferManager
 * sources to observer classes that update this model. observeSelection must run first because it
 * stores the LifecycleOwner that loadCategories, observeData and observeDataWithContext register
 * against. Each of those calls adds a new observer instance, so repeated calls stack observers on
 * the same source. It also counts selected files and picks category icons.
 */
package app.sharing.list

import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.data.loader.DataHelper
import app.transfer.TransferManager
import com.example.transferdatamodel.models.CategoryData
import com.example.transferdatamodel.models.FileData
import com.example.transferdatamodel.models.FoldersData
import com.galrifen.elnotia.R
import com.evdadex.share.util.FileUtils
import androidx.lifecycle.MutableLiveData

class SendDataViewModel : ViewModel() {

    @JvmField var categoriesData = MutableLiveData<HashMap<String, CategoryData?>?>()
    @JvmField var appsData = MutableLiveData<String?>()
    @JvmField var countSelected = MutableLiveData<String?>()
    @JvmField var loadCategories = MutableLiveData<String?>()
    @JvmField var documentsData = MutableLiveData<String?>()
    @JvmField var audioData = MutableLiveData<String?>()
    @JvmField var categoryData = MutableLiveData<CategoryData>()
    @JvmField var foldersData = MutableLiveData<FoldersData?>()
    @JvmField var fileData = MutableLiveData<FileData?>()
    @JvmField var sharedFileData = MutableLiveData<com.evdadex.share.models.FileData?>()
    var messageData: MutableLiveData<String>? = null
    var isObserving = false
    // Replaced by CategoryFragment in select mode; EstimateTimeObserver forwards the estimated-time text here.
    lateinit var estimateTime: MutableLiveData<String>
    /**
     * lateinit: any method reading owner before observeSelection has set it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var owner: LifecycleOwner
    /**
     * Registers two observers tied to lifecycleOwner, one for category summaries from
     * categoryDataLive and one for the selection summary; the print only logs the current selected
     * size.
     */
    fun observeSelection(lifecycleOwner: LifecycleOwner){
        this.owner = lifecycleOwner
         DataHelper.categoryDataLive.observe(lifecycleOwner, CategorySummaryObserver(this))
        System.out.println("DataaHelper selectedDataSize 222 ${DataHelper.selectedSize} ${FileUtils.formatFileSize(DataHelper.selectedSize)} ${DataHelper.selectionSummaryLive.value}")
        DataHelper.selectionSummaryLive.observe(owner, SubtitleObserver(this))


    }



    /**
     * Counts the entries whose isSelection is true; an empty list gives 0.
     */
    fun countSelected(appsList: ArrayList<FileData>):Int{
        var count = 0
        for(data in appsList){
            if(data.isSelection) count++
        }
        return count
    }
    /**
     * Puts the context on TransferManager, creates categoryMapLive if it is still null, and
     * observes it with CategoryMapObserver. It returns categoriesData without setting it here, so
     * callers get whatever the observer later posts.
     */
    fun loadCategories(mContext: Context):MutableLiveData<HashMap<String, CategoryData?>?>{


        TransferManager.appContext = mContext
        if (TransferManager.categoryMapLive == null) {
            TransferManager.categoryMapLive = MutableLiveData()
        }
        TransferManager.categoryMapLive?.observe(owner, CategoryMapObserver(this))
        return categoriesData
    }

    /**
     * The match is exact and case-sensitive. A name not listed leaves the ImageView's current
     * image unchanged.
     */
    fun setCategoryIcon(categoryType: String, ivFolderIcon: ImageView) {
        when(categoryType){
            "Apps"->{
                ivFolderIcon.setImageResource(R.drawable.ic_apps_white)
            }
            "Documents"->{
                ivFolderIcon.setImageResource(R.drawable.ic_doc_white)
            }
            "Audio"->{
                ivFolderIcon.setImageResource(R.drawable.ic_audios_white)
            }
            "Images"->{
                ivFolderIcon.setImageResource(R.drawable.ic_images_white)
            }
            "Videos"->{
                ivFolderIcon.setImageResource(R.drawable.ic_videos_white)
            }
            "Calender"->{
                ivFolderIcon.setImageResource(R.drawable.ic_calendar_white)
            }
            "Call Logs"->{
                ivFolderIcon.setImageResource(R.drawable.ic_call_logs_white)
            }
            "SMS"->{
                ivFolderIcon.setImageResource(R.drawable.ic_sms_white)
            }
            "Others"->{
                ivFolderIcon.setImageResource(R.drawable.ic_other_files_white)
            }
            "Contacts"->{
                ivFolderIcon.setImageResource(R.drawable.ic_contact_white)
            }
        }

    }
    /**
     * If DataHelper.loadCategory returns null, the safe call skips observing and nothing is
     * registered.
     */
    fun observeData(key: String, index: Int){
        DataHelper.loadCategory(key, index)?.observe(owner, HeaderTextObserver(this))
    }
    /**
     * Same pattern as observeData, using the folder LiveData and SecondaryTextObserver.
     */
    fun observeDataWithContext(key: String, index: Int,mContext: Context){
        DataHelper.loadFolderData(key, index,mContext)?.observe(owner, SecondaryTextObserver(this))
    }
}
