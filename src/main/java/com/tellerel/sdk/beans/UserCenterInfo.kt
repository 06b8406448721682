/*
 * Pairs a User with a list of Nav entries; both start as empty objects, not null.
 */
package com.tellerel.sdk.beans

class UserCenterInfo {
    var user = User()
    var nav = ArrayList<Nav>()
}
