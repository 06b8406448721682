/*
 * Mutable class of twelve string properties, each starting empty rather than null.
 */
package com.tellerel.sdk.beans

class Gift {
    var cardname =""
    var cate =""
    var content =""
    var end_time =""
    var gid =""
    var gname =""
    var header =""
    var id =""
    var meth =""
    var start_time =""
    var style =""
    var type =""
}
