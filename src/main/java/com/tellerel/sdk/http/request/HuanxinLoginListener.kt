/*
 * Implements EMCallBack for the chat login; all three callbacks are empty, so success, progress
 * and errors are ignored.
 */
package com.tellerel.sdk.http.request

import com.hyphenate.EMCallBack

// 换小号后重新登录聊天账号的结果；进群和收消息由首页弹窗处理
class HuanxinLoginListener : EMCallBack {
    override fun onSuccess() {
    }

    override fun onProgress(progress: Int, status: String?) {
    }

    override fun onError(code: Int, error: String?) {
    }
}
