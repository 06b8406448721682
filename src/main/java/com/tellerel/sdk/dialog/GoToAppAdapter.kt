/*
 * Adapter for a list of app entries, each row an icon, a name and a button. Rows are recycled
 * through a ViewHolder stored in the view's tag. Each bind attaches a click listener that routes
 * by item.type through JoinAppUtils, and setData swaps the list and asks the list view to redraw.
 */
package com.tellerel.sdk.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tellerel.sdk.beans.GoAppList
import com.tellerel.sdk.utils.CPResourceUtil
import com.tellerel.sdk.utils.JoinAppUtils
import com.tellerel.sdk.utils.loadImage

/**
 * 跳转App列表：图标、名称、按钮；点按钮进游戏盒子App的对应页面
 */
class GoToAppAdapter(context: Activity) : BaseAdapter() {
    private var mInflater: LayoutInflater? = null
    var mContext: Activity = context
    var beans: ArrayList<GoAppList>? = null

    init {
        mInflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // Until setData runs the count is 0, so getItem and getView, which use beans!!, are not
        // asked for any row.
        return beans?.size ?: 0
    }

    override fun getItem(position: Int): GoAppList {
        return beans!![position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View? = convertView
        val holder: ViewHolder
        // Inflates only when there is no row to recycle; the holder caches the three views so
        // recycled rows skip findViewById.
        if (view == null) {
            view = mInflater?.inflate(
                CPResourceUtil.getLayoutId("kyzh_item_go_to_app"), null, false
            )
            holder = ViewHolder()
            holder.iv1 = view!!.findViewById(CPResourceUtil.getId("iv1")) as ImageView
            holder.tv1 = view.findViewById(CPResourceUtil.getId("tv1")) as TextView
            holder.btGo = view.findViewById(CPResourceUtil.getId("btGo")) as Button
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        val item = beans!![position]
        holder.iv1.loadImage(mContext, item.res)
        holder.tv1.text = item.name
        holder.btGo.text = item.button_name
        // The listener is replaced on every bind, so a recycled row acts on its current item.
        holder.btGo.setOnClickListener {
            when (item.type) {
                // App内页面：url 为页面名，id_name/id 作为参数带过去
                1 -> JoinAppUtils.goAppActivityForName(mContext, item.url, item.id_name, item.id)
                // App内浏览器打开 url
                2 -> JoinAppUtils.goAppBrowserToUrlActivity(mContext, item.url)
                // 其他：打开App主页
                else -> JoinAppUtils.goAppToMainActivity(mContext)
            }
        }
        return view
    }

    fun setData(beans: ArrayList<GoAppList>) {
        this.beans = beans
        notifyDataSetChanged()
    }

    inner class ViewHolder {
        lateinit var iv1: ImageView
        lateinit var tv1: TextView
        lateinit var btGo: Button
    }
}
