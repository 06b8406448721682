/*
 * Callback whose success and error both take no arguments, so a failure carries no message.
 */
package com.tellerel.sdk.listener

interface initListener{
    fun success()
    fun error()
}
