/*
 * Toggles between the emoji panel and the soft keyboard so that one of them is closed after a tap.
 * The emoji button's selected state is kept in step with the panel.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import com.tellerel.sdk.pulltorefresh.AudioRecordButton

/**
 * 表情按钮：表情页关着时收起键盘、打开表情页并滚到最新消息；开着时关上表情页、弹出键盘
 */
class EmojiButtonClickListener(
    private val listView: ListView,
    private val emojiGroup: LinearLayout,
    private val editTextContent: EditText,
    private val voiceBtn: AudioRecordButton,
    private val sendBackBtn: ImageView,
    private val emojiBtn: ImageView,
    private val context: Activity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Panel open: close it and give focus back to the input before asking for the keyboard,
        // since showSoftInput acts on the focused edit text.
        if (emojiGroup.visibility == View.VISIBLE) {
            emojiGroup.visibility = View.GONE
            emojiBtn.isSelected = false
            editTextContent.requestFocus()
            imm.showSoftInput(editTextContent, 0)
        } else {
            // Panel closed: the keyboard is hidden first so the panel takes its place, then the
            // list jumps to the newest message.
            imm.hideSoftInputFromWindow(editTextContent.windowToken, 0)
            emojiGroup.visibility = View.VISIBLE
            emojiBtn.isSelected = true
            listView.setSelection(listView.count - 1)
        }
    }
}
