/*
 * Closes the loading dialog, then passes the Boolean result unchanged to the wrapped function, so
 * it always runs after dismissal.
 */
package com.tellerel.sdk.init

import com.tellerel.sdk.dialog.dismissLoadingDialog

class InitResultCallback(private val listener: (Boolean) -> Unit) :
    (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        dismissLoadingDialog()
        if (success) {
            listener.invoke(true)
        } else {
            listener.invoke(false)
        }
    }
}
