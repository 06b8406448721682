/*
 * Mutable holder whose type starts at zero and whose strings start empty.
 */
package com.tellerel.sdk.beans

class Nav {
    var type = 0
    var title =""
    var icon =""
}
