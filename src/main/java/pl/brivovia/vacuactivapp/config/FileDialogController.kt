/*
 * Opens the system document picker from a fragment and reports the chosen file's display name back
 * to a listener. selectFile remembers the requested type and launches the picker filtered by that
 * type's MIME list. The hosting fragment must forward its activity result to onResultData, which
 * resolves the URI to a DocumentFile and passes the name with the remembered type. Because the
 * type is held in one field, it reflects the most recent selectFile call.
 */
package pl.brivovia.vacuactivapp.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.documentfile.provider.DocumentFile
import pl.brivovia.vacuactivapp.RootFragment

class FileDialogController(
    val fragment: RootFragment,
    val listener: IOnFileDialog,
) {
    private var mFileType = FileDialogType.IMAGES

    fun selectFile(fileType: FileDialogType) {
        mFileType = fileType
        showImportBookmarksDialog(fileType)
    }

    private fun showImportBookmarksDialog(fileType: FileDialogType) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // A wildcard type combined with EXTRA_MIME_TYPES lets the picker filter by the whole list
        // rather than a single type.
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, fileType.mimes)
        fragment.startActivityForResult(intent, OPEN_BROWSER_BACKUP_FILE_DIALOG)
    }

    fun onResultData(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        if (Activity.RESULT_OK == resultCode && data != null) {
            val uri = data.data
            if (uri != null) {
                val doc = DocumentFile.fromSingleUri(
                    fragment.activity as Context,
                    uri
                )
                doc?.let { document ->
                    document.name?.let { name ->
                        listener.onFile(name, mFileType)
                    }
                }
            }
        }
    }


    interface IOnFileDialog {
        fun onFile(fileName: String, fileType: FileDialogType)
    }

    companion object {
        private const val OPEN_BROWSER_BACKUP_FILE_DIALOG = 9922
    }
}
