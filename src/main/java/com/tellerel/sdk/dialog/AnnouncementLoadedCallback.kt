/*
 * Fills an announcement dialog's views from a loaded AnnouncementBean. The first entry's HTML
 * content and title go into the two text views, and the number of entries decides how many bottom
 * radio buttons are labelled and shown. The class is a function type, so a loader can call it with
 * the bean like a lambda. After the views are set, it puts a tab listener on the radio group and
 * passes it this callback and the bean, so tab changes can work with the same views and data.
 */
package com.tellerel.sdk.dialog

import android.text.Html
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import com.tellerel.sdk.beans.AnnouncementBean

/**
 * Holds only references to views it is given. The caller inflates and lays them out, and each call
 * rewrites their text and visibility.
 */
class AnnouncementLoadedCallback(
    val textContent: TextView,
    val announceTitle: TextView,
    val radio_one: RadioButton,
    val radio_two: RadioButton,
    val radio_three: RadioButton,
    val radio_four: RadioButton,
    val radio_five: RadioButton,
    val radio_six: RadioButton,
    val radio_seven: RadioButton,
    val rgGroup: RadioGroup,
    val scrollView: ScrollView
) : (AnnouncementBean) -> Unit {
    /**
     * Requires bean.data to have at least one entry, because data[0] is read before any size check
     * and an empty list throws.
     */
    override fun invoke(bean: AnnouncementBean) {

        // Html.fromHtml turns the content's markup into styled text, so tags are rendered rather
        // than shown.
        textContent.text = Html.fromHtml(bean.data[0].content)
        announceTitle.text = bean.data[0].title

        //解析底部导航
        when (bean.data.size) {
            // The nth button gets data[n-1].bottom_name. For example, a size of 3 labels and shows
            // buttons one to three and sets buttons four to seven to GONE, which also hides
            // buttons left visible by a larger earlier bean. Sizes outside 1 to 6 match no branch,
            // so every button keeps its earlier text and visibility.
            1 -> {
                textContent.text = Html.fromHtml(bean.data[0].content)
                announceTitle.text = bean.data[0].title

                radio_one.text = bean.data[0].bottom_name
                radio_one.visibility = View.VISIBLE
                radio_two.visibility = View.GONE
                radio_three.visibility = View.GONE
                radio_four.visibility = View.GONE
                radio_five.visibility = View.GONE
                radio_six.visibility = View.GONE
                radio_seven.visibility = View.GONE
            }

            2 -> {
                radio_one.text = bean.data[0].bottom_name
                radio_two.text = bean.data[1].bottom_name
                radio_one.visibility = View.VISIBLE
                radio_two.visibility = View.VISIBLE
                radio_three.visibility = View.GONE
                radio_four.visibility = View.GONE
                radio_five.visibility = View.GONE
                radio_six.visibility = View.GONE
                radio_seven.visibility = View.GONE
            }

            3 -> {
                radio_one.text = bean.data[0].bottom_name
                radio_two.text = bean.data[1].bottom_name
                radio_three.text = bean.data[2].bottom_name
                radio_one.visibility = View.VISIBLE
                radio_two.visibility = View.VISIBLE
                radio_three.visibility = View.VISIBLE
                radio_four.visibility = View.GONE
                radio_five.visibility = View.GONE
                radio_six.visibility = View.GONE
                radio_seven.visibility = View.GONE

            }

            4 -> {
                radio_one.text = bean.data[0].bottom_name
                radio_two.text = bean.data[1].bottom_name
                radio_three.text = bean.data[2].bottom_name
                radio_four.text = bean.data[3].bottom_name
                radio_one.visibility = View.VISIBLE
                radio_two.visibility = View.VISIBLE
                radio_three.visibility = View.VISIBLE
                radio_four.visibility = View.VISIBLE
                radio_five.visibility = View.GONE
                radio_six.visibility = View.GONE
                radio_seven.visibility = View.GONE

            }

            5 -> {
                radio_one.text = bean.data[0].bottom_name
                radio_two.text = bean.data[1].bottom_name
                radio_three.text = bean.data[2].bottom_name
                radio_four.text = bean.data[3].bottom_name
                radio_five.text = bean.data[4].bottom_name
                radio_one.visibility = View.VISIBLE
                radio_two.visibility = View.VISIBLE
                radio_three.visibility = View.VISIBLE
                radio_four.visibility = View.VISIBLE
                radio_five.visibility = View.VISIBLE
                radio_six.visibility = View.GONE
                radio_seven.visibility = View.GONE
            }

            6 -> {
                radio_one.text = bean.data[0].bottom_name
                radio_two.text = bean.data[1].bottom_name
                radio_three.text = bean.data[2].bottom_name
                radio_four.text = bean.data[3].bottom_name
                radio_five.text = bean.data[4].bottom_name
                radio_six.text = bean.data[5].bottom_name
                radio_one.visibility = View.VISIBLE
                radio_two.visibility = View.VISIBLE
                radio_three.visibility = View.VISIBLE
                radio_four.visibility = View.VISIBLE
                radio_five.visibility = View.VISIBLE
                radio_six.visibility = View.VISIBLE
                radio_seven.visibility = View.GONE
            }
        }

        // Set only after the buttons are updated. Each call replaces the group's previous
        // listener, so only the latest bean is tied to tab changes.
        rgGroup.setOnCheckedChangeListener(AnnouncementTabListener(this, bean))
    }
}
