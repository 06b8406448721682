/*
 * Wraps one immutable content string as a value with structural equality.
 */
package com.tellerel.sdk.beans

data class FanLiBean(
        val content:String
)
