/*
 * Callback with a single method that reports one boolean to whoever implements it.
 */
package com.tellerel.sdk.listener

interface ClickAnnountListener {
    fun click(isClick: Boolean)
}
