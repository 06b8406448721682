package com.tellerel.sdk.dialog

import android.text.Html
import android.widget.RadioGroup
import com.tellerel.sdk.beans.AnnouncementBean

/**
 * 点底部按钮：显示对应那条公告，并回到顶部
 */
class AnnouncementDialogGetViewClosure2x1(
    private val closure: AnnouncementDialogGetViewClosure2,
    private val bean: AnnouncementBean
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val buttons = listOf(
            closure.radio_one, closure.radio_two, closure.radio_three, closure.radio_four,
            closure.radio_five, closure.radio_six, closure.radio_seven
        )
        val index = buttons.indexOfFirst { it.id == checkedId }
        if (index < 0 || index >= bean.data.size) return
        val item = bean.data[index]
        closure.textContent.text = Html.fromHtml(item.content)
        closure.announceTitle.text = item.title
        closure.scrollView.scrollTo(0, 0)
    }
}
