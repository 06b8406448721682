/*
 * Reads APP_ID and LOGIN_KEY from KyzhSpDatas as Activity extensions; an empty stored value calls
 * showExceptionDialog with its error pair and yields an empty string.
 */
package com.tellerel.sdk.data

import android.app.Activity
import com.tellerel.sdk.dialog.showExceptionDialog

val Activity.APPID: String
    get() = KyzhSpDatas.run {
        if (APP_ID.isEmpty()) {
            // The dialog callback is empty, so callers still get "" and must check it themselves.
            this@APPID.showExceptionDialog(appidIsEmpty) {}
            ""
        } else {
            this.APP_ID
        }
    }

/** 与 APPID 相同，供以函数形式调用 */
@JvmName("appIdOf")
fun Activity.getAPPID(): String = APPID

val Activity.LOGIN_KEY: String
    get() = KyzhSpDatas.run {
        if (LOGIN_KEY.isEmpty()) {
            this@LOGIN_KEY.showExceptionDialog(loginKeyIsEmpty) {}
            ""
        } else {
            this.LOGIN_KEY
        }
    }
