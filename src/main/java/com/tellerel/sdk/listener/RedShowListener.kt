/*
 * Callback with a single method that passes one boolean to show.
 */
package com.tellerel.sdk.listener

interface RedShowListener {
    fun show(show: Boolean)
}
