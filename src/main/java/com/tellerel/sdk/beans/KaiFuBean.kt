/*
 * Groups a code and message with an ArrayList of KaiFuData rows.
 */
package com.tellerel.sdk.beans

data class KaiFuBean(
        val code: Int,
        val data: ArrayList<KaiFuData>,
        val message: String
)
