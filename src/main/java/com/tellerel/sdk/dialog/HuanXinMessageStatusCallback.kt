package com.tellerel.sdk.dialog

import com.hyphenate.EMCallBack

class HuanXinMessageStatusCallback:EMCallBack{
    override fun onSuccess() {
    }
    override fun onProgress(progress: Int, status: String?) {
    }
    override fun onError(code: Int, error: String?) {
        error+code
    }

}
