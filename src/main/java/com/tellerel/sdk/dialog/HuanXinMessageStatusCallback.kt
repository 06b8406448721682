/*
 * Send callback for outgoing messages: success and progress are ignored, while an error logs its
 * code and text and shows a toast.
 */
package com.tellerel.sdk.dialog

import com.hyphenate.EMCallBack
import com.hyphenate.util.EMLog
import com.tellerel.sdk.utils.toast

class HuanXinMessageStatusCallback:EMCallBack{
    override fun onSuccess() {
    }
    override fun onProgress(progress: Int, status: String?) {
    }
    override fun onError(code: Int, error: String?) {
        EMLog.d("DDDD", "onError:$code----$error ")
        toast("发送失败")
    }

}
