/*
 * Mutable holder whose string fields all start empty, so a no-argument instance is valid.
 */
package com.tellerel.sdk.beans

class Coupon {
    var id: String = ""
    var name: String = ""
    var start_time: String = ""
    var end_time: String = ""
    var num: String = ""
    var jian : String = ""
}
