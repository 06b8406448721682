/*
 * Holds phone, code, bind state and a countdown value as LiveData, each created on first access
 * with an empty, false or zero default. startTimer launches a coroutine that posts the remaining
 * seconds to a Handler, which writes them into time. onCleared cancels that coroutine.
 */
package com.tellerel.sdk.ui.usercenter.phone.bind

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhBindphoneViewModel : ViewModel() {
    val phone by lazy {
        MutableLiveData<String>().apply {  value = "" }
    }
    val code by lazy {
        MutableLiveData<String>().apply {  value = "" }
    }
    val state by lazy {
        MutableLiveData<Boolean>().apply {  value = false }
    }
    val time by lazy {
        MutableLiveData<Int>().apply {  value = 0 }
    }
    /**
     * Bound to the looper of the thread that creates the view model; message 0 carries the
     * remaining seconds in arg1.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                time.value = msg.arg1
            }
        }
    }
    private var job: Job? = null
    fun bindSuccess(){
        state.value = true
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun startTimer() {
        job = GlobalScope.launch {
            repeat(60){
                // it runs from 0 to 59, so second counts down from 59 to 0, one step per second.
                val second = 60 - it - 1
                val msg = Message()
                msg.what = 0
                msg.arg1 = second
                handler.sendMessage(msg)
                delay(1000)
            }
            cancel()
        }
    }

}
