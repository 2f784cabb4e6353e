/*
 * Maps each pickable file kind to the MIME types passed to the document picker.
 */
package pl.brivovia.vacuactivapp.config

enum class FileDialogType(val mimes: Array<String>) {
    IMAGES(
        arrayOf(
               "image/png"
        )
    ),
    VIDEO(
        arrayOf(
                "video/mp4"
        )
    )
}
