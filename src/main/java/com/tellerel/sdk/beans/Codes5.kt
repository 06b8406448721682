/*
 * Same shape as Codes3, but the result list is named data.
 */
package com.tellerel.sdk.beans

data class Codes5<T>(val code:Int, val message:String, val data:ArrayList<T>)
