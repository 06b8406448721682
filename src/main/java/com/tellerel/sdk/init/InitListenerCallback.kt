/*
 * Closes the loading dialog, then turns the Boolean init result into a call to
 * initListener.success or initListener.error.
 */
package com.tellerel.sdk.init

import com.tellerel.sdk.dialog.dismissLoadingDialog
import com.tellerel.sdk.listener.initListener

class InitListenerCallback(private val listener: initListener) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        dismissLoadingDialog()
        if (success) {
            listener.success()
        } else {
            listener.error()
        }
    }
}
