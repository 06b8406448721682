/*
 * Callback with a single method that delivers one boolean result through success.
 */
package com.tellerel.sdk.listener

/**
 *是否调起游戏账号登录
 */
interface ByAppListener{
    fun success(isGoTO:Boolean)
}
