/*
 * Keeps one AccountListener in a process-wide object, replaced by each setCallBacker call.
 */
package com.tellerel.sdk.listener

object AccountCall {
    private lateinit var callBacker:AccountListener

    fun setCallBacker(callBacker: AccountListener) {
        this.callBacker = callBacker
    }
}
