/*
 * Exposes goPayPage to JavaScript in a WebView. On the UI thread it requests the pay types, then
 * sets fromPage to 1 and shows the payment dialog.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.webkit.JavascriptInterface
import com.tellerel.sdk.dialog.showPayMoneyDialog
import com.tellerel.sdk.http.request.UserRequest

class H5PayPageInterface(val mContext: Activity) {
    @JavascriptInterface
    fun goPayPage() {
        mContext.runOnUiThread {//需要在主线程进行操作
            UserRequest.getPayTypeBean(mContext) {
                //从网页去的充值
                fromPage = 1
                mContext.showPayMoneyDialog(mContext, this)
            }
        }
    }
}
