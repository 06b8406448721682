/*
 * Mutable pair of an integer code and message, changeable after construction.
 */
package com.tellerel.sdk.beans

data class AddSamll(
    var code: Int,
    var message: String
)
