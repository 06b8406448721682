/*
 * Holds eight required, non-null, mutable String fields, compared by data-class equality.
 */
package com.tellerel.sdk.beans

data class SharBeans(
    var coin: String,
    var invite_code: String,
    var link: String,
    var num: String,
    var points: String,
    var qrcode: String,
    var title: String,
    var content1: String
)
