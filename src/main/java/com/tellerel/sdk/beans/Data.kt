/*
 * Immutable value of three strings; equality and hashing use content, title and bottom_name.
 */
package com.tellerel.sdk.beans

data class Data(val content:String, val title:String,val bottom_name:String)
