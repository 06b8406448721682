/*
 * Mutable holder of a username and uid, both starting as empty strings.
 */
package com.tellerel.sdk.beans

class UserInfo {
    var username =""
    var uid =""
}
