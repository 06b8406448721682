/*
 * Holds a code string and a seconds counter as LiveData. startTimer runs a coroutine that counts
 * time from 59 down to 0 once per second. Each value passes through a Handler, so time is set on
 * the thread that created the ViewModel. onCleared cancels that coroutine.
 */
package com.tellerel.sdk.ui.usercenter.phone.unbind

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhUnbindphoneViewModel : ViewModel() {
    val code : MutableLiveData<String> by lazy { MutableLiveData<String>().apply { value = "" }}
    val time : MutableLiveData<Int> by lazy { MutableLiveData<Int>().apply { value = 0 }}

    private val handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                0->time.value = msg.arg1
            }
        }
    }


    private var job : Job ?= null

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }

    fun startTimer(){
        job = GlobalScope.launch {
            for(i in 0 until 60){
                // i from 0 to 59 gives 59, 58, … 0: sixty values, the last after about 59 s.
                val time = 59 - i
                with(Message()){
                    what = 0
                    arg1 = time
                    handler.sendMessage(this)
                }
                delay(1000)
            }
            cancel()
        }

    }
}
