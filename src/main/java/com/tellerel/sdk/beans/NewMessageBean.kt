/*
 * Holds code, message, p, max_p and an ArrayList of DataMessage entries.
 */
package com.tellerel.sdk.beans

data class NewMessageBean(
        val code: Int,
        val data: ArrayList<DataMessage>,
        val max_p: Int,
        val message: String,
        val p: Int
)
