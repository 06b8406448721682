/*
 * A compound row view with a title, an info text and an optional edit label, inflated into this
 * LinearLayout. The init block reads the InfoView styled attributes into fields and only then
 * calls initView, which inflates the layout and applies those values to the three TextViews. The
 * public setters and click hooks write to those lateinit TextViews, so they work only after
 * construction has finished.
 */
package com.tellerel.sdk.ui.customs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tellerel.sdk.utils.CPResourceUtil

class InfoView(context: Context, attr: AttributeSet?, defStyle: Int)
    : LinearLayout(context, attr, defStyle) {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attr: AttributeSet) : this(context, attr, 0)

    private var title = ""
    private var info = ""
    private var edit = ""
    private var editVisibility = true
    private lateinit var tvTitle: TextView
    private lateinit var tvInfo: TextView
    private lateinit var tvEdit: TextView
    /**
     * Zero is only a placeholder, because init always replaces it with the attribute value or the
     * textColor_33 resource color.
     */
    private var textColor = 0

    init {
        val typeArray = context.obtainStyledAttributes(attr,
            CPResourceUtil.getStyleableIntArray("InfoView")
        )
        title = typeArray.getString(CPResourceUtil.getStyleableFieldId("InfoView_title")) ?: ""
        info = typeArray.getString(CPResourceUtil.getStyleableFieldId("InfoView_info")) ?: ""
        edit = typeArray.getString(CPResourceUtil.getStyleableFieldId("InfoView_edit")) ?: ""
        // When the attribute is absent, the textColor_33 color resource is used.
        textColor = typeArray.getColor(
            CPResourceUtil.getStyleableFieldId("InfoView_textColor"), resources.getColor(
                CPResourceUtil.getColorId("textColor_33")
            )
        )
        editVisibility = typeArray.getBoolean(CPResourceUtil.getStyleableFieldId("InfoView_editVisibility"), true)
        // The array can be recycled before inflation because every needed value has already been
        // copied into fields.
        typeArray.recycle()
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(CPResourceUtil.getLayoutId("kyzh_info_view"), this, true).run {
            tvTitle = findViewById(CPResourceUtil.getId("infoTitle"))
            tvInfo = findViewById(CPResourceUtil.getId("infoInfo"))
            tvEdit = findViewById(CPResourceUtil.getId("infoEdit"))

            tvTitle.setTextColor(textColor)
            tvInfo.setTextColor(textColor)
            tvTitle.text = title
            tvInfo.text = info
            tvEdit.text = edit

            // GONE is used rather than INVISIBLE, so a hidden edit label takes no space in the
            // row.
            tvEdit.visibility = if (editVisibility) View.VISIBLE else View.GONE
        }

    }

    /**
     * This listens on the whole row, not on any single child view.
     */
    fun Click(listener: (View) -> Unit) {
        setOnClickListener { listener.invoke(it) }
    }

    fun onEditClick(listener: () -> Unit) {
        // Only taps on the edit label trigger this listener.
        tvEdit.setOnClickListener { listener.invoke() }
    }

    /**
     * The edit label's color is left unchanged here, as it is in init.
     */
    fun setColor(textColor: Int) {
        tvTitle.setTextColor(textColor)
        tvInfo.setTextColor(textColor)
    }

    fun setInfo(text: String) {
        tvInfo.text = text
    }

    fun setTitle(text: String) {
        tvTitle.text = text
    }

    fun setEdit(text: String) {
        tvEdit.text = text
    }

}
