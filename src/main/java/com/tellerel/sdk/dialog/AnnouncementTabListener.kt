/*
 * Switches the shown announcement when a bottom tab is checked, using the views held by
 * AnnouncementLoadedCallback and the loaded AnnouncementBean.
 */
package com.tellerel.sdk.dialog

import android.text.Html
import android.widget.RadioGroup
import com.tellerel.sdk.beans.AnnouncementBean

/**
 * 点底部按钮：显示对应那条公告，并回到顶部
 */
class AnnouncementTabListener(
    private val callback: AnnouncementLoadedCallback,
    private val bean: AnnouncementBean
) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        val buttons = listOf(
            callback.radio_one, callback.radio_two, callback.radio_three, callback.radio_four,
            callback.radio_five, callback.radio_six, callback.radio_seven
        )
        // Tab order maps to data order: checking radio_three gives index 2 and shows bean.data[2].
        // With only two announcements, that tab does nothing.
        val index = buttons.indexOfFirst { it.id == checkedId }
        if (index < 0 || index >= bean.data.size) return
        val item = bean.data[index]
        callback.textContent.text = Html.fromHtml(item.content)
        callback.announceTitle.text = item.title
        // Scrolls back to the top so a newly chosen announcement does not start partway down.
        callback.scrollView.scrollTo(0, 0)
    }
}
