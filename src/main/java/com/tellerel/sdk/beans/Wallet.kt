/*
 * Immutable holder of coin, bind and face strings with data-class equality and copy.
 */
package com.tellerel.sdk.beans

data class Wallet(val coin: String, val bind: String, val face: String)
