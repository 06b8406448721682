/*
 * Immutable pair of card_no and meth strings with value-based equality.
 */
package com.tellerel.sdk.beans

data class GiftBean(
        val card_no: String,
        val meth: String
)
