/*
 * Holds a list of AppName entries and an integer code.
 */
package com.tellerel.sdk.beans

data class PackBean(val app_name:List<AppName>,val code:Int)
