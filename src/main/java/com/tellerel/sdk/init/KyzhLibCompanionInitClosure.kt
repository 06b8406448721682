package com.tellerel.sdk.init

import com.tellerel.sdk.dialog.dismissLoadingDialog

class KyzhLibCompanionInitClosure(private val listener: (Boolean) -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        dismissLoadingDialog()
        if (p1) {
            listener.invoke(true)
        } else {
            listener.invoke(false)
        }
    }
}
