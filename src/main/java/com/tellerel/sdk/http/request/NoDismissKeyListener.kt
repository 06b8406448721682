/*
 * Consumes every back-key event, so back cannot close the dialog; other keys return false and keep
 * their default handling.
 */
package com.tellerel.sdk.http.request

import android.content.DialogInterface
import android.view.KeyEvent

// 返回键关不掉弹窗（未成年不可进入游戏）
object NoDismissKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
