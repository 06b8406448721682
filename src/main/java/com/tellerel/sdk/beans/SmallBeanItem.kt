/*
 * Three required String fields and an Int changer, all mutable and non-null.
 */
package com.tellerel.sdk.beans

data class SmallBeanItem(
    var pid: String,
    var uid: String,
    var user_name: String,
    var changer: Int
)
