/*
 * Callback with a no-argument success and a string error, declared apart from BaseListener.
 */
package com.tellerel.sdk.listener

interface PushRoleListener {

    fun success()
    fun error(err: String)
}
