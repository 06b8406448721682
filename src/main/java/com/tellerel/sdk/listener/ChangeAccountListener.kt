/*
 * Callback that delivers a token and uid on success, with BaseListener's string error.
 */
package com.tellerel.sdk.listener

interface ChangeAccountListener:BaseListener {
    fun success(token:String,uid:String)
}
