/*
 * Holds name and number as LiveData. Each is created lazily on first access and starts as an empty
 * string rather than null.
 */
package com.tellerel.sdk.ui.usercenter.verify

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class KyzhVerifyViewModel:ViewModel(){

    val name: MutableLiveData<String> by lazy {
        val name: MutableLiveData<String> = MutableLiveData()
        name.value = ""
        name
    }

    val number: MutableLiveData<String> by lazy {
        val number: MutableLiveData<String> = MutableLiveData()
        number.value = ""
        number
    }

}
