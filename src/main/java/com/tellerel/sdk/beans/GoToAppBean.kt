/*
 * Holds an integer code and a mutable ArrayList of GoAppList entries.
 */
package com.tellerel.sdk.beans

data class GoToAppBean(
        val code:Int,
        val list:ArrayList<GoAppList>
)
