/*
 * Mutable holder that starts with an empty Nav list and a no-argument User.
 */
package com.tellerel.sdk.beans

import java.util.ArrayList

class BallInfo {
     var nav: ArrayList<Nav> = arrayListOf()
     var user:User=User()
}
