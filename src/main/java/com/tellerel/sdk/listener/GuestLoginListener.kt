/*
 * Callback with a no-argument success and its own one-string error, not BaseListener's.
 */
package com.tellerel.sdk.listener

interface GuestLoginListener{
    fun success()
    fun error(usearName:String)
}
