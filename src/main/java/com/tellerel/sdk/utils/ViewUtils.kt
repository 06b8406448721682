/*
 * Small view helpers: copy text to the clipboard, switch an EditText between editable and locked,
 * hide a view, close the soft keyboard, and test for portrait orientation. The plain hide and
 * hideImm forward to the extensions, which @JvmName renames because their JVM signatures would
 * otherwise clash.
 */
package com.tellerel.sdk.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/** 复制文字到剪贴板 */
fun Context.copyText(text: String) {
    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText("text", text))
}

/** 输入框可编辑 */
fun enableEdit(editText: EditText) {
    editText.isFocusable = true
    editText.isFocusableInTouchMode = true
    editText.isEnabled = true
}

/** 输入框不可编辑 */
fun disableEdit(editText: EditText) {
    // Focus is cleared while the field is still focusable, before focusability is turned off, so a
    // locked field does not keep focus.
    editText.clearFocus()
    editText.isFocusable = false
    editText.isFocusableInTouchMode = false
    editText.isEnabled = false
}

/** 隐藏控件 */
@JvmName("hideView")
fun View.hide() {
    visibility = View.GONE
}

fun hide(view: View) = view.hide()

/** 收起软键盘 */
@JvmName("hideImmOf")
fun Activity.hideImm() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With no focused view the decor view's token is used; flags 0 hides the keyboard whichever
    // way it was shown.
    val token = (currentFocus ?: window.decorView).windowToken
    imm.hideSoftInputFromWindow(token, 0)
}

fun hideImm(activity: Activity) = activity.hideImm()

/** 是否竖屏 */
fun Context.isPortrait(): Boolean =
    resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
