/*
 * Each Pair joins a code string with a message, passed to showExceptionDialog.
 */
package com.tellerel.sdk.data

val appidIsEmpty = Pair("0x000001","未获取到APPID")

val appIsNotExist = Pair("0x000002","请安装游戏盒子App或者将App更新到最新版")

val loginKeyIsEmpty = Pair("0x000003","未获取到LOGIN_KEY")
