/*
 * Pairs a status code and message with one non-null payload; out T lets Code<Sub> pass as
 * Code<Super>.
 */
package com.tellerel.sdk.beans

data class Code<out T : Any>(
    val code: Int,
    val message: String,
    val data: T
)
