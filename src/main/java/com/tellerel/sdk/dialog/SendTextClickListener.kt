/*
 * Makes the send button behave like pressing Enter in the input box. It feeds a synthetic Enter
 * key-down to SendTextKeyListener, so both paths share one send routine.
 */
package com.tellerel.sdk.dialog

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.tellerel.sdk.db.ChatMessageBean

/**
 * 发送按钮：与在输入框按回车相同，把文字发到群聊
 */
class SendTextClickListener(
    editTextContent: EditText,
    tblist: ArrayList<ChatMessageBean>,
    sendOk: Int
) : View.OnClickListener {

    private val send = SendTextKeyListener(editTextContent, tblist, sendOk)

    override fun onClick(v: View?) {
        send.onKey(v, KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    }
}
