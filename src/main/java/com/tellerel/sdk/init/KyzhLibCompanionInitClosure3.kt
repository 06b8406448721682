package com.tellerel.sdk.init

import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.listener.initListener

class KyzhLibCompanionInitClosure3(private val listener: initListener) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        dismissLoadingDialog()
        if (p1) {
            listener.success()
            return
        } else {

            listener.error()
            return
        }
    }
}
