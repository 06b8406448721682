/*
 * Formats times for display. It turns the current or a given millisecond time into yyyy-MM-dd
 * HH:mm:ss text, builds chat time labels from two such texts, and gets a file path from a picture
 * Uri.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    private const val PATTERN = "yyyy-MM-dd HH:mm:ss"

    /** 两条聊天消息间隔超过该值(毫秒)时才显示时间 */
    private const val SHOW_GAP = 5 * 60 * 1000L

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    fun returnTime(): String = getDateToString(System.currentTimeMillis())

    /** 时间戳(毫秒)转 yyyy-MM-dd HH:mm:ss */
    fun getDateToString(time: Long): String = SimpleDateFormat(PATTERN, Locale.getDefault()).format(Date(time))

    /**
     * 聊天列表的时间标签: 没有上一条消息或与上一条间隔超过5分钟时返回要显示的时间，否则返回null
     * 当天显示 HH:mm，否则显示 yyyy-MM-dd HH:mm
     */
    fun getTimes(current: String, previous: String?): String? {
        val format = SimpleDateFormat(PATTERN, Locale.getDefault())
        // parse throws ParseException on text it cannot read, so malformed current or previous
        // text fails here rather than giving null.
        val cur = format.parse(current) ?: return null
        if (previous != null) {
            val pre = format.parse(previous)
            // For example, previous 10:00:00 and current 10:04:59 differ by 299000 ms, less than
            // SHOW_GAP, so there is no label; at 10:05:00 the gap equals SHOW_GAP and a label is
            // shown. A previous time later than current gives a negative gap and also hides the
            // label.
            if (pre != null && cur.time - pre.time < SHOW_GAP) return null
        }
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Compares calendar days in the default time zone: the same day as the device clock gives
        // HH:mm; any other day, including a future one, gives yyyy-MM-dd HH:mm.
        return if (today.format(cur) == today.format(Date())) {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(cur)
        } else {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(cur)
        }
    }

    /** 相册返回的 Uri 转文件路径 */
    fun getRealPathFromURI(uri: Uri?, activity: Activity): String {
        if (uri == null) return ""
        if (uri.scheme == "file") return uri.path ?: ""
        val cursor = activity.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
            ?: return uri.path ?: ""
        cursor.use {
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider offers no DATA
            // column.
            val index = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // An empty cursor or a null value gives an empty string.
            return if (it.moveToFirst()) it.getString(index) ?: "" else ""
        }
    }
}
