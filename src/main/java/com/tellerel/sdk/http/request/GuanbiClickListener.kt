/*
 * Closes the given dialog when the view is clicked; with a null dialog the click does nothing.
 */
package com.tellerel.sdk.http.request

import android.app.AlertDialog
import android.view.View

// 关闭H5公告弹窗
class GuanbiClickListener(private val dialog: AlertDialog?) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog?.dismiss()
    }
}
