/*
 * Inserts the tapped expression into the input box as its bracketed name, rendered by
 * expressionText at the input's text size.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import com.tellerel.sdk.dialog.adapter.ExpressionAdapter
import com.tellerel.sdk.dialog.adapter.expressionText

/**
 * 点表情：在输入框光标处插入该表情（文字为"[f1]"这样的表情名，显示为表情图）
 */
class ExpressionClickListener(
    private val expressionAdapter: ExpressionAdapter,
    private val editTextContent: EditText,
    private val context: Activity
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // A null item inserts nothing.
        val name = expressionAdapter.getItem(position) ?: return
        val text = expressionText(context, "[$name]", editTextContent.textSize)
        // selectionStart is -1 when the box has no cursor, so it is raised to 0 and the text goes
        // at the start. For example, name f1 inserts "[f1]".
        val start = editTextContent.selectionStart.coerceAtLeast(0)
        editTextContent.text.insert(start, text)
    }
}
