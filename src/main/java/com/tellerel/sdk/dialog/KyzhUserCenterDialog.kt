/*
 * Creates an empty PopupWindow and stores it in a shared public field.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.widget.PopupWindow

var userCenterDialog:PopupWindow?=null

fun Activity.showUserCenterDialog(){
    userCenterDialog=PopupWindow()
}
