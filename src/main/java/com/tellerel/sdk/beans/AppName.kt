/*
 * Immutable pair of an app name string and a string id.
 */
package com.tellerel.sdk.beans

data class AppName(
    val app_name: String,
    val id: String
)
