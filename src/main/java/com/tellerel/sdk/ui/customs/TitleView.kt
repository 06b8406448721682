/*
 * A header bar view that shows a title and a close icon which finishes the hosting Activity. As in
 * InfoView, init reads the TitleView styled attributes into fields before initView inflates the
 * layout and applies them. setText later replaces the title, and the browser screen uses it to
 * show each page's title.
 */
package com.tellerel.sdk.ui.customs

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil

class TitleView(context: Context, attr: AttributeSet?, defStyle: Int)
    : LinearLayout(context, attr, defStyle) {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attr: AttributeSet) : this(context, attr, 0)

    private var text = ""
    private var textColor = 0xffffffff.toInt()
    private var bgColor = 0xffffffff.toInt()
    private var closeVisibility = true
    private lateinit var close: ImageView
    private lateinit var title: TextView

    init {
        val typeArray = context.obtainStyledAttributes(attr,
            CPResourceUtil.getStyleableIntArray("TitleView")
        )
        text = typeArray.getString(CPResourceUtil.getStyleableFieldId("TitleView_title")) ?: ""
        textColor = typeArray.getColor(CPResourceUtil.getStyleableFieldId("TitleView_titleColor"), 0xffffffff.toInt())
        bgColor = typeArray.getColor(
            CPResourceUtil.getStyleableFieldId("TitleView_bgColor"), resources.getColor(
                CPResourceUtil.getColorId("KyzhColorPrimary")
            )
        )
        // The close icon is shown unless this attribute is set to false.
        closeVisibility = typeArray.getBoolean(CPResourceUtil.getStyleableFieldId("TitleView_closeVisibilty"), true)
        typeArray.recycle()
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId("kyzh_titleview"), this, true).run {
            close = findViewById(CPResourceUtil.getId("close"))
            title = findViewById(CPResourceUtil.getId("tvTitle"))
            close.setOnClickListener {
                // The Activity finishes only when the view's context is an Activity itself. With
                // any other context, such as a wrapped one, taps do nothing.
                context.apply { if (this is Activity) finish() }
            }

            // The background color goes on the inflated layout's first child, not on this view. It
            // defaults to KyzhColorPrimary when the attribute is absent.
            getChildAt(0).setBackgroundColor(bgColor)
            title.text = text
            close.visibility = if (closeVisibility) View.VISIBLE else View.GONE
            title.setTextColor(textColor)
            // The close icon is tinted to the title color, so it matches the title text on the
            // chosen background.
            close.drawable.setTint(textColor)
        }

    }

    fun setText(text: String) {
        title.text = text
    }

}
