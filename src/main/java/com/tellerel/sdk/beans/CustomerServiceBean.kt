/*
 * Immutable value of four strings; two instances are equal when all four match.
 */
package com.tellerel.sdk.beans

data class CustomerServiceBean(val qqText:String,val vxText:String,val vxAccount:String,val qqLink:String)
