/*
 * Immutable row of six strings; its time-named fields stay unparsed text.
 */
package com.tellerel.sdk.beans

data class KaiFuData(
        val create_time: String,
        val day: String,
        val server_name: String,
        val time1: String,
        val time2: String,
        val type: String
)
