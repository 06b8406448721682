/*
 * Callback that delivers a token and uid on success, and inherits a string error.
 */
package com.tellerel.sdk.listener

interface AccountListener:BaseListener{
    fun success(token:String,uid:String)
}
