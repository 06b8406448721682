package com.tellerel.sdk.beans

/**
 * The note beside code gives meaning to only the values 1 and 0.
 */
data class ChooseScreen (
    var code:Int //1横屏 0竖屏
)
