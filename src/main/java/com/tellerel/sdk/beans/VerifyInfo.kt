/*
 * Immutable pair of idcard and name strings with data-class equality and copy.
 */
package com.tellerel.sdk.beans

data class VerifyInfo(val idcard: String, val name: String)
