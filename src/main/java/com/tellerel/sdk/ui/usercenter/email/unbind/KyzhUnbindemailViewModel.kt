/*
 * Keeps a code string and a countdown value as LiveData for a screen to observe. startTimer
 * launches a coroutine that sends 59 down to 0 through a Handler, one value per second, and the
 * Handler writes each value into time. onCleared cancels the stored coroutine.
 */
package com.tellerel.sdk.ui.usercenter.email.unbind

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhUnbindemailViewModel : ViewModel() {
    /**
     * The most recently launched countdown coroutine, kept so onCleared can cancel it.
     */
    private var job: Job? = null

    /**
     * 验证码
     */
    val code: MutableLiveData<String> by lazy {
        MutableLiveData<String>().apply {
            value = ""
        }
    }

    /**
     * 计时
     */
    val time: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>().apply {
            value = 0
        }
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun startTimer() {
        job = GlobalScope.launch {
            repeat(60) {
                val message = Message()
                message.what = 0
                // it runs 0..59, so the values sent are 59 first and 0 last.
                message.arg1 = 59 - it
                // time is not set here because this coroutine runs on a GlobalScope background
                // thread, and LiveData.value may only be set on the main thread.
                handler.sendMessage(message)
                delay(1000)
            }
            cancel()
        }
    }

    /**
     * A Handler built with no Looper delivers messages on the thread that created this ViewModel.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                //验证码计时
                time.value = msg.arg1
            }
        }
    }
}
