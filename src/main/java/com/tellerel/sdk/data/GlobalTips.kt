/*
 * Holds fixed wait messages for login and SMS sending.
 */
package com.tellerel.sdk.data

object GlobalTips {
    val LOGIN = "正在登录,请稍候......"
    val SEND_SMS = "正在发送短信,请稍候......"
}
