/*
 * Predicate over share-model files that is true when a file's filePath equals the filePath of
 * fileList's entry at index.
 */
package app.data.loader

import com.example.transferdatamodel.models.FileData
import kotlin.jvm.internal.Lambda

class FilePathMatcher2(
    private val fileList: ArrayList<FileData>?,
    private val index: Int
) : Lambda<Boolean>(1), Function1<com.evdadex.share.models.FileData, Boolean>
{
    override fun invoke(existingFile: com.evdadex.share.models.FileData): Boolean 
    {
        // A null fileList gives null on the right, so only a file whose filePath is null matches;
        // an index outside the list throws.
        return existingFile.filePath == fileList?.get(index)?.filePath
    }
}
