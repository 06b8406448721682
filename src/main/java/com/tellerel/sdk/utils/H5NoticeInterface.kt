package com.tellerel.sdk.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface

/**
 * 公告页、客服页(H5)调用的 JS 接口: 复制文字(QQ号、微信号、礼包码等)，用系统打开链接(QQ、微信、网页)
 */
class H5NoticeInterface(val mContext: Activity) {

    @JavascriptInterface
    fun copyText(text: String) {
        mContext.runOnUiThread {
            mContext.copyText(text)
            toast("复制成功")
        }
    }

    @JavascriptInterface
    fun openUrl(url: String) {
        mContext.runOnUiThread {
            try {
                mContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                toast("未找到可以打开该链接的应用")
            }
        }
    }
}
