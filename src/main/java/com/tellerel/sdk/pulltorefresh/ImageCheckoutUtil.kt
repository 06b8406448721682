/*
 * Loads a picture from a path, giving null when it cannot be decoded, and sizes it as the byte
 * count of an in-memory quality-100 JPEG; a null bitmap has size 0.
 */
package com.tellerel.sdk.pulltorefresh

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream

/**
 * 选出的图片的读取与大小检查
 */
object ImageCheckoutUtil {

    fun getLoacalBitmap(path: String): Bitmap? {
        return BitmapFactory.decodeFile(path)
    }

    /**
     * 图片压成JPEG后的字节数
     */
    fun getImageSize(bitmap: Bitmap?): Int {
        if (bitmap == null) return 0
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.size()
    }
}
