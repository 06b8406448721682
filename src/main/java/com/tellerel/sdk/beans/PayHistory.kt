/*
 * A mutable holder for a page of Order records with paging counters.
 */
package com.tellerel.sdk.beans

 class PayHistory{
    var max_p = 0
    var p = 0
    var num = ""
    var money = ""
    var list: ArrayList<Order> = ArrayList()
}
