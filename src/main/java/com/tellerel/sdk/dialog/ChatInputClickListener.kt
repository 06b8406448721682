/*
 * Tapping the input box closes the emoji panel, clears the emoji button's selected state and
 * scrolls the chat list to its newest row.
 */
package com.tellerel.sdk.dialog

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

/**
 * 点输入框：关上表情页（键盘弹出），列表滚到最新消息
 */
class ChatInputClickListener(
    private val emojiGroup: LinearLayout,
    private val listView: ListView,
    private val emojiBtn: ImageView,
    private val sendBackBtn: ImageView
) : View.OnClickListener {

    override fun onClick(v: View?) {
        emojiGroup.visibility = View.GONE
        emojiBtn.isSelected = false
        // count - 1 is the last row.
        listView.setSelection(listView.count - 1)
    }
}
