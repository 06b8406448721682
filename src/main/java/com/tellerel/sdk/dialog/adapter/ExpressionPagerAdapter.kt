/*
 * Pages a fixed list of prebuilt views. Each page's key object is the view itself: it is added to
 * the container on instantiate and removed on destroy, so isViewFromObject is an identity check.
 */
package com.tellerel.sdk.dialog.adapter

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup

/**
 * 表情的ViewPager：每页一个表情格子视图
 */
class ExpressionPagerAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
