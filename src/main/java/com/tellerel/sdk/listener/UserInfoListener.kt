/*
 * Callback that returns a uid on success, or an error string otherwise.
 */
package com.tellerel.sdk.listener

interface UserInfoListener {
    fun success(uid: String)
    fun error(err: String)
}
