/*
 * An immutable data class with an integer code and an img string.
 */
package com.tellerel.sdk.beans

data class PayCashBean(
    val code: Int,
    val img: String
)
