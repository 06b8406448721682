/*
 * Singleton (Int) -> Unit callback that accepts a value and does nothing.
 */
package com.tellerel.sdk.ui.login

// 忽略传入值的回调
object IgnoreIntCallback : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
