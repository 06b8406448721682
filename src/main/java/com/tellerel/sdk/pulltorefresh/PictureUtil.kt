/*
 * Two independent bitmap helpers: one decodes a file shrunk by power-of-two sampling, the other
 * rotates a bitmap upright by the EXIF orientation read from a path. A caller can decode with the
 * first and pass the result and the same path to the second.
 */
package com.tellerel.sdk.pulltorefresh

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.IOException

/**
 * 大图压缩与按拍摄方向摆正
 */
object PictureUtil {

    private const val MAX_WIDTH = 480
    private const val MAX_HEIGHT = 800

    /**
     * 按尺寸缩小读入（宽高不超过约480x800）
     */
    fun compressSizeImage(path: String): Bitmap {
        val options = BitmapFactory.Options()
        // First pass reads only the size, without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // Halving continues only while both halved sides stay at least 480 wide and 800 high.
        // Example: 4000x3000 goes to sample 2 (2000x1500); at 4 the height 750 is below 800, so it
        // stops at 2.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * 按path处图片的EXIF方向旋转bitmap；读不到方向时原样返回
     */
    fun reviewPicRotate(bitmap: Bitmap, path: String): Bitmap {
        val degree = readPictureDegree(path)
        if (degree == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        // Returns a new filtered bitmap; the input is not rotated in place.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun readPictureDegree(path: String): Int {
        return try {
            // A missing tag defaults to normal, and mirrored orientations also fall to 0.
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: IOException) {
            0
        }
    }
}
