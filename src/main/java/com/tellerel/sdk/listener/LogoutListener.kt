/*
 * Callback with a no-argument success that inherits the string error from BaseListener.
 */
package com.tellerel.sdk.listener

interface LogoutListener:BaseListener {
    fun success()
}
