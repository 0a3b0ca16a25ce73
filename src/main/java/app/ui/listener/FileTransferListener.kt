/*
 * Callbacks for checking or unchecking a file, folder or whole category under a key, and for a
 * category's updated position keys.
 */
package app.ui.listener

import com.example.transferdatamodel.models.FileData

interface FileTransferListener {
    fun onKeysUpdated(category: String, leftPosition: String, rightPosition: String)
    fun onFileChecked(status: Boolean, key: String, fileData: FileData)
    fun onFolderChecked(status: Boolean, key: String, folderName: String)
    fun onCategoryChecked(status: Boolean, key: String, categoryType: String)
}
