/*
 * Stores chat pictures: SD_CARD_PATH gives the base folder, createSDDirectory makes sure a folder
 * exists, getPath turns a gallery Uri into a readable file path, and saveBitmap writes an image to
 * a path.
 */
package com.tellerel.sdk.pulltorefresh

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.MimeTypeMap
import com.tellerel.sdk.KyzhApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 聊天图片的文件存取
 */
object FileSaveUtil {

    /** SDK存文件的目录（应用的外部存储目录，以/结尾） */
    val SD_CARD_PATH: String
        get() {
            val app = KyzhApplication.instance()
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // files folder is used instead.
            val dir = app.getExternalFilesDir(null) ?: app.filesDir
            return dir.absolutePath + "/"
        }

    @Throws(IOException::class)
    fun createSDDirectory(path: String): File {
        val dir = File(path)
        // mkdirs also creates missing parent folders; if it fails and the folder is still absent,
        // an IOException is thrown.
        if (!dir.exists() && !dir.mkdirs()) {
            throw IOException("无法创建目录：$path")
        }
        return dir
    }

    /**
     * 相册选出的图片的文件路径：file直接取路径，content复制到缓存目录后取其路径；取不到时为""
     */
    fun getPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: "jpg"
        val out = File(context.cacheDir, "pick_${System.currentTimeMillis()}.$ext")
        return try {
            // If openInputStream returns null, !! throws, and the catch turns that into "" like
            // any other read error.
            context.contentResolver.openInputStream(uri)!!.use { input ->
                FileOutputStream(out).use { input.copyTo(it) }
            }
            out.absolutePath
        } catch (e: Exception) {
            out.delete()
            ""
        }
    }

    /**
     * 保存图片，.png存PNG，其他存JPEG
     */
    fun saveBitmap(bitmap: Bitmap, path: String): Boolean {
        // The check ignores case, so photo.PNG is saved as PNG; the quality of 90 only affects
        // JPEG.
        val format = if (path.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return try {
            FileOutputStream(path).use { bitmap.compress(format, 90, it) }
        } catch (e: IOException) {
            false
        }
    }
}
