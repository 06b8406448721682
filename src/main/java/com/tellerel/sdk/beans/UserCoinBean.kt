/*
 * Immutable holder of code, coin, message and point, all kept as strings.
 */
package com.tellerel.sdk.beans

data class UserCoinBean(
        val code: String,
        val coin: String,
        val message: String,
        val point: String
)
