/*
 * Copies content-resolver streams into an app-specific folder and downloads remote files into the
 * shared Downloads collection. copyUriToFile builds the target under the external files folder,
 * uses isInsideFolder to reject any name whose canonical path leaves that folder, streams the
 * bytes in 1024-byte chunks and returns the absolute path, or null. downloadFile needs Android 10
 * or later, inserts a Downloads row, fills it from the URL on a new thread and passes the uri to
 * the listener.
 */
package com.cynemex.base.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import kotlin.concurrent.thread

object UriFileUtils {
    /**
     * 将Uri的字节流Copy到目录下，new一个文件出来
     */
    fun copyUriToFile(context:Context?,uri:Uri?,fileName:String?):String?{
        val resolver = context?.contentResolver
        // The stream stays null when there is no context, so the method falls through to return
        // null.
        val fis = if (context == null || resolver == null) {
            null
        } else {
            resolver.openInputStream(uri!!)
        }
        val fileFolder = context?.getExternalFilesDir("temp_danjuan")
        if (fis!=null&&fileFolder!=null){

            val outFile = File("$fileFolder/$fileName")
            // Canonical paths resolve ".." segments, so a name such as ../x lands outside the
            // folder, and the already opened stream is closed before returning null.
            if (!isInsideFolder(fileFolder, outFile)) {
                fis.close()
                return null
            }
            fis.use {
                val fos = FileOutputStream(outFile)
                fos.use {
                    val bis = BufferedInputStream(fis)
                    val bos = BufferedOutputStream(fos)
                    val byteArray = ByteArray(1024)
                    var bytes = bis.read(byteArray)
                    // read returns -1 at end of stream, which ends the loop.
                    while (bytes>0){
                        bos.write(byteArray,0,bytes)
                        bos.flush()
                        bytes = bis.read(byteArray)
                    }
                    bos.close()
                    fos.close()
                }
            }
            return outFile.absolutePath
        }
        return null
    }

    fun downloadFile(
        context: Context?,
        fileUrl: String,
        fileName: String,
        integer: Int?,
        loadFinishedListnerner: OnFileLoadedListener
    ) {

        // MediaStore.Downloads exists only from API 29 (Q), hence the early exit.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Toast.makeText(
                context,
                "You must use device running Android 10 or higher",
                Toast.LENGTH_SHORT
            ).show()
            return
      }

        // Saves the file into the shared Downloads collection on a background thread
        thread {
            val resolver = context?.contentResolver ?: return@thread
            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
            }
            // insert returns null if the provider refuses the row, and then nothing is downloaded.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return@thread
            try {
                URL(fileUrl).openStream().use { input ->
                    resolver.openOutputStream(uri)?.use { output -> input.copyTo(output) }
                }
            } catch (e: IOException) {
                // Removes the partly written entry so that a failed download leaves no row behind.
                resolver.delete(uri, null, null)
                return@thread
            }
            // Runs on the worker thread, and only if no step above returned early or failed.
            loadFinishedListnerner.onFileLoaded(uri)
        }

    }

    interface OnFileLoadedListener {
        fun onFileLoaded(uri: Uri)
    }

    private fun isInsideFolder(folder: File, file: File): Boolean {
        // The trailing separator stops a sibling such as temp_danjuan2 from matching temp_danjuan
        // as a prefix.
        val folderPath = folder.canonicalPath + File.separator
        return file.canonicalPath.startsWith(folderPath)
    }


}
