/*
 * Holds the password-change form state as LiveData: phone, code and password start empty, and time
 * starts at 0. startTimer counts time down once per second from a background coroutine, sending
 * each value through a Handler that writes the LiveData. onCleared cancels that coroutine.
 */
package com.tellerel.sdk.ui.usercenter.password

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhChangePasswordViewModel: ViewModel() {
    private val phone: MutableLiveData<String> = run{
        MutableLiveData<String>().apply{
            value = ""
        }
    }
    private val code: MutableLiveData<String> = run{
        MutableLiveData<String>().apply{
            value = ""
        }
    }
    private val password: MutableLiveData<String> = run{
        MutableLiveData<String>().apply{
            value = ""
        }
    }

    private val time: MutableLiveData<Int> = run{
        MutableLiveData<Int>().apply{
            value = 0
        }
    }

    private var job: Job? = null

    public fun setPhone(phone: String){
        this.phone.value = phone
    }

    /**
     * Handler() binds to the looper of the thread that builds this view model, so writes to time
     * happen on that thread, as LiveData.value requires the main thread.
     */
    private val handler = object: Handler()  {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                time.value = msg.arg1
            }
        }
    }

    /**
     * Sends 59, 58, … 0, one per second, over about 60 seconds. Each call replaces job, so
     * onCleared cancels only the most recent countdown.
     */
    fun startTimer() {
        job = GlobalScope.launch {
            for (i in 0 until 60) {
                val reMsg = Message()
                reMsg.what = 0
                reMsg.arg1 = 59 - i
                handler.sendMessage(reMsg)
                delay(1000)
            }
            cancel()
        }
    }

    fun getCode(): MutableLiveData<String> {
        return code
    }

    fun getPassword(): MutableLiveData<String> {
        return password
    }

    fun getPhone(): MutableLiveData<String> {
        return phone
    }

    fun getTime(): MutableLiveData<Int> {
        return time
    }

    override fun onCleared() {
        super.onCleared()
        job?.cancel()
    }
}
