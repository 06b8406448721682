/*
 * Reads the channel and author values from the application's manifest meta-data. When a key is
 * absent, the channel falls back to an empty string and the author to "0".
 */
package com.tellerel.sdk.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data
 */
object ManifestUtil {
    private const val CHANNEL = "KYZH_CHANNEL"
    private const val AUTHOR = "KYZH_AUTHOR"

    /** 渠道id */
    fun getChannel(context: Context): String = getMetaData(context, CHANNEL) ?: ""

    /** 作者(推广者)id */
    fun getAuthor(context: Context): String = getMetaData(context, AUTHOR) ?: "0"

    private fun getMetaData(context: Context, name: String): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // toString also turns numeric meta-data, which Android stores as an Integer, into text.
        return info.metaData?.get(name)?.toString()
    }
}
