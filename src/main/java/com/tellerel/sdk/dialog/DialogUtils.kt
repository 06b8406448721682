/*
 * Closes the loading, exception and guest dialogs in one call.
 */
package com.tellerel.sdk.dialog

object DialogUtils {
    fun dismissAll() {
        dismissLoadingDialog()
        dismissExceptionDialog()
        dismissGuestDialog()
    }
}
