/*
 * An immutable data class with an integer code and a message string.
 */
package com.tellerel.sdk.beans

data class ReadBean(val code: Int, val message: String)
