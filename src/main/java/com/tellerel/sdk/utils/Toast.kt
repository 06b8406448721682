/*
 * Shows a short Toast on the application context from any thread, posting to the main looper when
 * called elsewhere; null or empty text shows nothing.
 */
package com.tellerel.sdk.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.tellerel.sdk.KyzhApplication

/**
 * 在应用上下文中弹出Toast，非主线程调用时切到主线程
 */
fun toast(msg: String?) {
    if (msg.isNullOrEmpty()) return
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(KyzhApplication.instance(), msg, Toast.LENGTH_SHORT).show()
    } else {
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(KyzhApplication.instance(), msg, Toast.LENGTH_SHORT).show()
        }
    }
}

@JvmName("toastThis")
fun String?.toast() = toast(this)
