/*
 * Loads BallInfo for a host Activity. When the body's code is 1, its data string is decrypted by
 * aesEcbDecode, parsed by fastjson into BallInfo and passed to onBallInfo. A network failure shows
 * an exception dialog whose action finishes the Activity, and an empty body finishes it after a
 * toast.
 */
package com.tellerel.sdk.http.request

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.tellerel.sdk.beans.BallInfo
import com.tellerel.sdk.beans.Code
import com.tellerel.sdk.dialog.showExceptionDialog
import com.tellerel.sdk.utils.aesEcbDecode
import com.tellerel.sdk.utils.toast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BallContentCallback(private val context: Activity, private val onBallInfo: (ballInfo: BallInfo) -> Unit) :
    Callback<Code<String>> {
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        context.showExceptionDialog("Unknown", "$t") {
            context.finish()
        }
    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
        if (response.body()==null){
            "加载失败,请重新进入".toast()
            context.finish()
        }
        response.body()?.let { body ->
            if (body.code == 1) {
                // the payload is AES-encrypted JSON
                onBallInfo(JSONObject.parseObject(aesEcbDecode(body.data), BallInfo::class.java))
            } else {
                // A non-1 code only toasts the server message, and the Activity stays open.
                body.message.toast()
            }
        }
    }
}
