package com.tellerel.sdk.data

import android.app.Activity
import com.tellerel.sdk.dialog.showExceptionDialog

val Activity.APPID: String
    get() = KyzhSpDatas.run {
        if (APP_ID.isEmpty()) {
            showExceptionDialog(this@APPID, appidIsEmpty) {}
            ""
        } else {
            this.APP_ID
        }
    }

val Activity.LOGIN_KEY: String
    get() = KyzhSpDatas.run {
        if (LOGIN_KEY.isEmpty()) {
            showExceptionDialog(this@LOGIN_KEY, appidIsEmpty) {}
            ""
        } else {
            this.LOGIN_KEY
        }
    }
