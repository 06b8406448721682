/*
 * Immutable value of six string fields, where even read and time are kept as text.
 */
package com.tellerel.sdk.beans

data class DataMessage(
    val content: String,
    val id: String,
    val name: String,
    val read: String,
    val time: String,
    val type: String
)
