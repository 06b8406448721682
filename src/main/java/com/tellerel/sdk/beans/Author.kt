/*
 * Immutable holder of an integer code plus url, app_android and pay strings.
 */
package com.tellerel.sdk.beans

data class Author(
    val code: Int,
    val url: String,
    val app_android: String,
    val pay: String
)
