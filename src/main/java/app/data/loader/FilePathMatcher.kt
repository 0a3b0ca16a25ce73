/*
 * Predicate: true when a transfer file's filePath equals that of fileList's entry at position; a
 * null list compares against null.
 */
package app.data.loader

import com.example.transferdatamodel.models.FileData

class FilePathMatcher(
    val fileList: java.util.ArrayList<FileData>?,
    val position: Int
) : Function1<com.evdadex.share.models.FileData, Boolean> {

    override fun invoke(data: com.evdadex.share.models.FileData): Boolean {
        return data.filePath == this.fileList?.get(position)?.filePath
    }

}
