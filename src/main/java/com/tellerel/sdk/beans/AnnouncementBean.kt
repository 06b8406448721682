/*
 * Holds an integer code, a list of Data entries and a message.
 */
package com.tellerel.sdk.beans

data class AnnouncementBean(
    val code: Int,
    val `data`: List<Data>,
    val message: String
)
