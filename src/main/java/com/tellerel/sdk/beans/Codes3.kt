/*
 * Generic value pairing an integer code and message with a mutable result list.
 */
package com.tellerel.sdk.beans

data class Codes3<T>(val code:Int, val message:String, val list:ArrayList<T>)
