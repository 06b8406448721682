/*
 * Shared string error callback, extended by AccountListener, ChangeAccountListener and
 * LogoutListener.
 */
package com.tellerel.sdk.listener

interface BaseListener{
    fun error(error:String)
}
