/*
 * Exposes the current time in milliseconds, read anew on each access.
 */
package com.tellerel.sdk.utils.atools

object ADate {
    /** 当前时间戳(毫秒) */
    val stamp: Long
        get() = System.currentTimeMillis()
}
