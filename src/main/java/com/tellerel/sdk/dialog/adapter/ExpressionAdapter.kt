/*
 * Handles emoji codes written as [f<number>]. expressionText swaps each code that has a drawable
 * for an inline image, and ExpressionAdapter shows one emoji drawable per grid cell, looked up by
 * name.
 */
package com.tellerel.sdk.dialog.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import com.tellerel.sdk.utils.CPResourceUtil
import java.util.regex.Pattern

/**
 * Group 1 is the name inside the brackets, so "[f12]" looks up f12.
 */
private val EXPRESSION = Pattern.compile("\\[(f\\d+)]")

/**
 * 表情在文字里写作"[f1]"…"[f45]"；把其中有图的换成表情图（drawable f1…f45），大小随文字
 */
fun expressionText(context: Context, text: CharSequence?, textSize: Float): CharSequence {
    if (text.isNullOrEmpty()) return ""
    val spannable = SpannableString(text)
    val matcher = EXPRESSION.matcher(text)
    // Images are 1.3 times the text size: 20f text gives 26-pixel squares.
    val size = (textSize * 1.3f).toInt()
    while (matcher.find()) {
        val resId = CPResourceUtil.getDrawableId(matcher.group(1))
        // A code with no drawable, such as an unknown number, stays as plain text.
        if (resId == 0) continue
        val drawable = context.getDrawable(resId) ?: continue
        drawable.setBounds(0, 0, size, size)
        // The span covers the whole code, brackets included.
        spannable.setSpan(ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannable
}

/**
 * 表情页的格子：每格一个表情图，item为表情名（f1…）
 */
class ExpressionAdapter(context: Context, textViewResourceId: Int, objects: List<String>) :
    ArrayAdapter<String>(context, textViewResourceId, objects) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId("kyzh_row_expression"), parent, false)
        val image = view.findViewById<ImageView>(CPResourceUtil.getId("iv_expression"))!!
        image.setImageResource(CPResourceUtil.getDrawableId(getItem(position)))
        return view
    }
}
