/*
 * Holds the state for an email binding screen: the entered email and code, a success flag that
 * bindSuccess sets, and a countdown value. Each value is created lazily with a non-null start.
 * startTimer runs a coroutine that posts the remaining seconds through a Handler, so time is set
 * on that Handler's thread. onCleared cancels the coroutine when the view model is discarded.
 */
package com.tellerel.sdk.ui.usercenter.email.bind

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import kotlinx.coroutines.Job
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhBindEmailViewModel:ViewModel(){
    val email by lazy {
        MutableLiveData<String>().apply { this.value = "" }
    }
    val code by lazy {
        MutableLiveData<String>().apply { this.value = "" }
    }
    val state by lazy {
        MutableLiveData<Boolean>().apply { value = false }
    }
    val time by lazy {
        MutableLiveData<Int>().apply { value = 0 }
    }
    fun bindSuccess(){
        state.value = true
    }
    override fun onCleared() {
        super.onCleared()
        job?.run {
            this.cancel()
        }
    }
    private var job: Job?=null
    /**
     * Sends 59 at once, then one value each second, ending at 0 about 59 seconds later.
     */
    fun startTimer(){
        job = GlobalScope.launch {
            for (it in 0 until 60){
                val message = Message()
                message.what = 0
                // Counts down, so it = 0 sends 59 and it = 59 sends 0.
                message.arg1 = 59-it
                handler.sendMessage(message)
                delay(1000)
            }
            this.cancel()
        }
    }
    /**
     * Relays each tick to the Looper of the thread that built the view model, because
     * LiveData.value may only be set on the main thread.
     */
    private val handler = object :Handler(){
        override fun handleMessage(msg: Message) {
            if (msg.what==0){
                time.value = msg.arg1
            }
        }
    }
}
