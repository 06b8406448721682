package com.tellerel.sdk.newfloatview

/** 悬浮球的菜单：KyzhLib.floatMenu 存它，目前没有用到它的成员 */
class FloatMenu
