/*
 * Holds the state of a login screen with account login, account registration and phone login
 * forms, plus an integer choosing which layout is shown, all exposed as LiveData that views
 * observe and write. The account login fields start from values stored in KyzhSpDatas, and the
 * other text fields start empty. startTimer runs a 60-step countdown on a background coroutine and
 * passes each remaining second through a Handler, which sets time. onCleared cancels that
 * coroutine.
 */
package com.tellerel.sdk.ui.login

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Message
import com.tellerel.sdk.data.KyzhSpDatas
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class KyzhLoginViewModel : ViewModel() {

    //主页面
    var isGuestViewShow = false

    /**
     * Starts at layout 0 until setLayoutType stores another position.
     */
    val showLayoutType: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>().also {
            it.value = 0
        }
    }

    //登录页面
    val accountLoginUserName: MutableLiveData<String> by lazy {
        MutableLiveData<String>().also {
            it.value = KyzhSpDatas.USERNAME
        }
    }

    val accountLoginPassword: MutableLiveData<String> by lazy {
        MutableLiveData<String>().also {
            it.value = KyzhSpDatas.PASSWORD
        }
    }

    fun clearAccountLoginUserName() {
        accountLoginUserName.value = ""
    }


    //注册页面
    val accountRegisterUserName: MutableLiveData<String> by lazy {
        MutableLiveData<String>().also {
            it.value = ""
        }
    }
    val accountRegisterPassword: MutableLiveData<String> by lazy {
        MutableLiveData<String>().also {
            it.value = ""
        }
    }
    val accountRegisterRePassword: MutableLiveData<String> by lazy {
        MutableLiveData<String>().also {
            it.value = ""
        }
    }
    fun clearAccountRegisterUserName() {
        accountRegisterUserName.value = ""
    }

    //手机登陆
    val phoneLoginUserName: MutableLiveData<String> by lazy {
        MutableLiveData<String>().also {
            it.value = ""
        }
    }

    val phoneLoginCode: MutableLiveData<String> by lazy {
        MutableLiveData<String>().also {
            it.value = ""
        }
    }

    fun clearPhone() {
        phoneLoginUserName.value = ""
    }

    //启动Timer
    private var job: Job? = null

    val time: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>().also {
            it.value = 0
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the countdown so no further seconds are posted once the ViewModel is cleared.
        job?.cancel()

    }


    fun setLayoutType(position: Int) {
        showLayoutType.value = position
    }


    /**
     * A Handler built with no Looper binds to the thread creating the ViewModel, so time.value is
     * set there rather than on the coroutine's worker thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> {
                    time.value = msg.arg1
                }
            }
        }
    }

    fun startTimer() {
        job = GlobalScope.launch {
            for (i in 0 until 60) {
                val msg = Message()
                msg.what = 0
                // i runs from 0 to 59, so the posted values count down from 59 to 0, one per
                // second.
                msg.arg1 = 59 - i
                handler.sendMessage(msg)
                delay(1000)
            }
            cancel()
        }
    }
}
